/*
 * Keeps experiment entries in a concurrent map keyed by each entry's key, so put replaces any
 * entry that has the same key.
 */
package com.valdanor.pinduoduo.arch.config.internal.abexp;

import java.util.concurrent.ConcurrentHashMap;

public class AbExpCache {
    public final ConcurrentHashMap<String, AbExpEntry> entries;

    public AbExpCache() {
        this.entries = new ConcurrentHashMap<>();
    }

    public void clear() {
        entries.clear();
    }

    /**
     * A null exp.key makes ConcurrentHashMap throw NullPointerException.
     */
    public void put(AbExpEntry exp) {
        entries.put(exp.key, exp);
    }

    public static class AbExpEntry {
        public String key;
        public Boolean enabled;
        public String tag;

        public AbExpEntry(String key, String tag, Boolean enabled) {
            this.key = key;
            this.enabled = enabled;
            this.tag = tag;
        }
    }
}
