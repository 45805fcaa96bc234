/*
 * Holds startup image settings that Gson deserialises from the serialized names shown. Each getter
 * replaces a missing, zero or negative value with a fixed default. Gson leaves an absent int field
 * at 0, so, for example, JSON without "okhttp_timeout" yields getOkHttpTimeout() == 3000.
 */
package com.valdanor.pinduoduo.glide.config.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 冷启动关键路径的配置封装
 */
@Keep
public class StartupConfig {

    @SerializedName("default_cache_size_kb")
    private int defaultCacheSize;
    @SerializedName("social_cache_size_kb")
    private int socialCacheSize;
    @SerializedName("album_cache_size_kb")
    private int albumCacheSize;
    @SerializedName("chat_cache_size_kb")
    private int chatCacheSize;
    @SerializedName("activity_cache_size_kb")
    private int activityCacheSize;
    @SerializedName("permanent_cache_size_kb")
    private int permanentCacheSize;
    @SerializedName("disk_core_threads")
    private int diskCoreThreads;
    @SerializedName("source_core_threads_increment")
    private int sourceCoreThreadsIncrement;
    @SerializedName("okhttp_timeout")
    private int okHttpTimeout;
    @SerializedName("okhttp_retry_route_times")
    private int okHttpRetryRouteTimes;
    @SerializedName("okhttp_fast_fallback_timeout")
    private int okHttpFastFallbackTimeout;

    public int getDefaultCacheSize() {
        // The default is 100 * 1024 = 102400, which is 100 MB under the _kb names; the other five
        // cache getters use the same default.
        return defaultCacheSize > 0 ? defaultCacheSize : 100 * 1024;
    }

    public int getSocialCacheSize() {
        return socialCacheSize > 0 ? socialCacheSize : 100 * 1024;
    }

    public int getAlbumCacheSize() {
        return albumCacheSize > 0 ? albumCacheSize : 100 * 1024;
    }

    public int getChatCacheSize() {
        return chatCacheSize > 0 ? chatCacheSize : 100 * 1024;
    }

    public int getActivityCacheSize() {
        return activityCacheSize > 0 ? activityCacheSize : 100 * 1024;
    }

    public int getPermanentCacheSize() {
        return permanentCacheSize > 0 ? permanentCacheSize : 100 * 1024;
    }

    public int getDiskCoreThreads() {
        // Thread and retry counts fall back to 2 when the value is not positive.
        return diskCoreThreads > 0 ? diskCoreThreads : 2;
    }

    public int getSourceCoreThreadsIncrement() {
        return sourceCoreThreadsIncrement > 0 ? sourceCoreThreadsIncrement : 2;
    }

    public int getOkHttpTimeout() {
        return okHttpTimeout > 0 ? okHttpTimeout : 3000;
    }

    public int getOkHttpRetryRouteTimes() {
        return okHttpRetryRouteTimes > 0 ? okHttpRetryRouteTimes : 2;
    }

    public int getOkHttpFastFallbackTimeout() {
        // A configured 0 cannot take effect: it counts as unset and becomes 250.
        return okHttpFastFallbackTimeout > 0 ? okHttpFastFallbackTimeout : 250;
    }
}
