/*
 * Holds the download limits and loads them lazily, once. getConfig uses double-checked locking on
 * IrisDownloadManager.class with a volatile field. It takes the value from
 * IrisDownloadManager.getDns() and falls back to defaultConfig when that returns null. Once config
 * is set, getConfig never reloads it, and every getter reads through it.
 */
package com.valdanor.basiccomponent.iris;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IrisConfig {
    public static class Config {
        @SerializedName("max_queue_time")
        long maxQueueTime = 180_000L;
        @SerializedName("max_waiting_time")
        long maxWaitingTime = 180_000L;
        @SerializedName("max_paused_time")
        long maxPausedTime = 300_000L;
        @SerializedName("max_cache_size")
        long maxCacheSize = 100 * 1024 * 1024L;
        @SerializedName("task_expired_time")
        long taskExpiredTime = 7 * 24 * 3600 * 1000L;
        @SerializedName("max_retry_count")
        int maxRetryCount = 3;
        @SerializedName("top_priority_biz_list")
        @Nullable
        List<String> topPriorityBizList = new ArrayList<>();
        @SerializedName("bg_download_biz_list")
        @Nullable
        List<String> bgDownloadBizList = new ArrayList<>();
        @SerializedName("cdn_enabled_host_list")
        @Nullable
        List<String> cdnEnabledHostList = new ArrayList<>();
    }

    public static volatile Config config;
    public static final Config defaultConfig = new Config();

    @NonNull
    public static Config getConfig() {
        if (config == null) {
            synchronized (IrisDownloadManager.class) {
                if (config == null) {
                    Config currentConfig = IrisDownloadManager.getDns();
                    if (currentConfig == null) {
                        config = defaultConfig;
                    } else {
                        config = currentConfig;
                    }
                }
            }
        }

        return config;
    }

    public static long getMaxCacheSize() {
        return getConfig().maxCacheSize;
    }

    public static long getTaskExpiredTime() {
        return getConfig().taskExpiredTime;
    }

    public static long getMaxPausedTime() {
        return getConfig().maxPausedTime;
    }

    public static long getMaxQueueTime() {
        return getConfig().maxQueueTime;
    }

    public static int getMaxRetryCount() {
        return getConfig().maxRetryCount;
    }

    public static long getMaxWaitingTime() {
        return getConfig().maxWaitingTime;
    }
}
