/*
 * Detects keys that are invoked too often. Per key it counts calls and keeps the time of the first
 * call in the current window. A call made at least 4000 ms after that time reports the key as
 * frequent if more than 100 calls came before it, and then clears the windows of all keys. One
 * shared instance is reached through getInstance.
 */
package com.valdanor.pinduoduo.effect.foundation.utils;

import android.os.SystemClock;

import app.effect2.Foundations;

import com.valdanor.core.log.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FrequentMonitor {
    public static final String TAG = TagHelper.buildTag("FrequentMonitor");
    public static final boolean enabled = Foundations.foundation().AB().isFlowControl("ab_effect_enable_frequent_monitor_65200", true);
    public final ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Long> timestamps = new ConcurrentHashMap<>();
    /**
     * Calls with these keys are never counted or reported.
     */
    public final Set<String> excludedKeys = new HashSet<String>() {{
        add("ab_effect_enable_lash_affine");
        add("(PerformanceReport.java:514)");
        add("(PerformanceReport.java:509)");
    }};

    public static class InstanceHolder2 {
        public static final FrequentMonitor INSTANCE = new FrequentMonitor();

        public static FrequentMonitor getInstance() {
            return INSTANCE;
        }
    }

    public static FrequentMonitor getInstance() {
        return InstanceHolder2.getInstance();
    }


    /**
     * Synchronized because the count and timestamp are read and then written in separate steps,
     * which the concurrent maps alone do not make atomic.
     */
    public synchronized boolean isFrequentInvoke(String key) {
        if (!enabled) {
            return false;
        }
        if (excludedKeys.contains(key)) {
            return false;
        }
        Long lastTimestamp = timestamps.get(key);
        Integer count = counts.get(key);
        if (lastTimestamp == null || count == null) {
            timestamps.put(key, SystemClock.elapsedRealtime());
            counts.put(key, 1);
            return false;
        }
        counts.put(key, count + 1);
        // All counters are reset once the observation window of a key has elapsed
        boolean isReset = SystemClock.elapsedRealtime() - lastTimestamp >= 4000;
        // count is the value before this call. The first call stores 1; at the 102nd call, once
        // 4000 ms have passed, count is 101 and the key is reported, with 102 logged. Calls inside
        // the window never return true.
        boolean isFrequent = isReset && count > 100;
        if (isFrequent) {
            Logger.e(TAG, "isFrequentInvoke " + key + ":" + counts.get(key));
        }
        if (isReset) {
            timestamps.clear();
            counts.clear();
        }
        return isFrequent;
    }
}
