/*
 * A generic Gson envelope for server replies: a success flag, an error code and message, and a
 * typed result payload.
 */
package com.valdanor.pinduoduo.effectservice_cimpl.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WhiteListResponse<T> {

    @SerializedName("success")
    public boolean success;

    @SerializedName("error_code")
    public long errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("result")
    public T result;
}
