package com.valdanor.pinduoduo.effectservice.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of an effect-service answer. Gson cannot resolve T from this raw class, so deserialize
 * through a concrete subclass.
 */
@Keep
public class VideoEffectResponse<T> {
    @SerializedName("success")
    public boolean success;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error_msg")
    public String errorMsg;
    @SerializedName("result")
    public T result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
