/*
 * Static shared state with no methods: two flags, a volatile byte, and three concurrent maps that
 * link Integer ids to Long timestamps and String names, with timestamp-to-id kept as a separate
 * reverse map.
 */
package com.valdanor.pinduoduo.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class ThreadPoolState {
    public static boolean enabled = true;
    @NonNull
    public static ConcurrentHashMap<Integer, Long> idToTimestamp = new ConcurrentHashMap<>();
    @NonNull
    public static ConcurrentHashMap<Long, Integer> timestampToId = new ConcurrentHashMap<>();
    @NonNull
    public static ConcurrentHashMap<Integer, String> idToName = new ConcurrentHashMap<>();
    public static boolean paused = false;
    public static volatile byte state = 0;

}
