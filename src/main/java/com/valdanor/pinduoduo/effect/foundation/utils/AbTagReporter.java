/*
 * Adds AB flag states to a report's tag map. For each report id, a comma-separated list of flag
 * keys is read from configuration once and cached. Each listed key is then written into the map
 * with its current state as "true" or "false".
 */
package com.valdanor.pinduoduo.effect.foundation.utils;

import app.effect2.Foundations;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AbTagReporter {
    public static final boolean enabled = Foundations.foundation().AB().isFlowControl("ab_report_ab_use_ab_keys_65700", true);
    public static final Map<Long, String> cachedTags = new ConcurrentHashMap<>();

    /**
     * When disabled, or when the id has no tags, the input is returned as is, including null; a
     * map is created only if there are tags to add.
     */
    public static Map<String, String> appendAbTags(long id, Map<String, String> pulsars) {
        if (!enabled) {
            return pulsars;
        }
        String cachedTag = cachedTags.get(id);
        if (cachedTag == null) {
            // Checks a second time under the lock so that only one thread reads the configuration
            // per id. An empty result is cached too, so ids without tags are not looked up again.
            synchronized (cachedTags) {
                cachedTag = cachedTags.get(id);
                if (cachedTag == null) {
                    cachedTag = Foundations.foundation().CONFIGURATION().getConfiguration("effect_reporter.pmm_report_ab_tags_"+id, "");
                    cachedTags.put(id, cachedTag);
                }
            }
        }
        if(cachedTag != null && cachedTag.length() > 0){
            if (pulsars == null){
                pulsars = new HashMap<>();
            }
            // For config "a,b" the map gains entries a and b, each holding the current flag state.
            for (String tag : cachedTag.split(",")){
                boolean isOn = Foundations.foundation().AB().isFlowControl(tag, false);
                pulsars.put(tag, String.valueOf(isOn));
            }
        }
        return pulsars;
    }
}
