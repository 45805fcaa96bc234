/*
 * Builds a string-to-string map through chained put calls. build() returns the builder's own map
 * instead of a copy, so later puts still change it.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import java.util.Map;

import collection.MapImpl;

public class MapBuilder {
    private final Map<String, String> map;

    private MapBuilder() {
        this.map = new MapImpl<>();
    }

    public static MapBuilder create() {
        return new MapBuilder();
    }

    public MapBuilder put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return map;
    }
}
