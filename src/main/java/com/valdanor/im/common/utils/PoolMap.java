package com.valdanor.im.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries; adding more drops the least recently used one.
 */
public class PoolMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public PoolMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
