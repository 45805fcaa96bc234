package com.valdanor.pinduoduo.arch.vita.utils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Fluent builder of a report map with values of one type.
 */
public class MapBuilder2<V> {
    private final Map<String, V> map = new HashMap<>();

    @NonNull
    public static <V> MapBuilder2<V> of(@NonNull String key, V value) {
        return new MapBuilder2<V>().put(key, value);
    }

    @NonNull
    public MapBuilder2<V> put(@NonNull String key, V value) {
        map.put(key, value);
        return this;
    }

    @NonNull
    public Map<String, V> build() {
        return map;
    }
}
