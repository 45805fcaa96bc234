/*
 * Wraps a ConcurrentHashMap of string keys so entries can be added in a chain, silently dropping
 * pairs the map would reject.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentValueMap<V> {
    public Map<String, V> map;

    public ConcurrentValueMap(String key, V value) {
        map = new ConcurrentHashMap<>();
        // ConcurrentHashMap throws on null keys or values; the constructor also drops an empty
        // key, while put below still accepts one.
        if (!TextUtils.isEmpty(key) && value != null) {
            map.put(key, value);
        }
    }

    public static <V> ConcurrentValueMap<V> of(String key, V value) {
        return new ConcurrentValueMap<>(key, value);
    }

    public Map<String, V> getMap() {
        return map;
    }

    public ConcurrentValueMap<V> put(String key, V value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
        return this;
    }
}
