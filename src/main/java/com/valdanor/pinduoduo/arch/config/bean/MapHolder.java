/*
 * Groups three key-indexed maps: default strings, local strings and per-key timestamps. The
 * setters store the given map references and the getters return them.
 */
package com.valdanor.pinduoduo.arch.config.bean;

import java.util.Map;

public class MapHolder {
    public Map<String,String> defaultStrings;
    public Map<String,String> localStrings;
    public Map<String, Long> timestamps;

    public Map<String, Long> getTimestamps() {
        return timestamps;
    }

    public Map<String, String> getDefaultStrings() {
        return defaultStrings;
    }

    public Map<String, String> getLocalStrings() {
        return localStrings;
    }

    public void setTimestamps(Map<String, Long> map) {
        timestamps = map;
    }

    public void setDefaultStrings(Map<String, String> map) {
        defaultStrings = map;
    }

    public void setLocalStrings(Map<String, String> map) {
        localStrings = map;
    }
}
