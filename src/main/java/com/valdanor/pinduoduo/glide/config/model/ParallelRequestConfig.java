package com.valdanor.pinduoduo.glide.config.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * How component images are requested: the request timeout, the retry count (async_timeout), how
 * many requests run side by side, and whether the mode is on (enable == 1).
 */
@Keep
public class ParallelRequestConfig {
    @SerializedName("request_timeout")
    private int requestTimeout;
    @SerializedName("async_timeout")
    private int asyncTimeoutValue;
    @SerializedName("parallel_request_count")
    private int parallelRequestCount;
    @SerializedName("enable")
    private int enable;

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public int getAsyncTimeoutValue() {
        return asyncTimeoutValue;
    }

    public int getParallelRequestCount() {
        return parallelRequestCount;
    }

    public int getEnable() {
        return enable;
    }
}
