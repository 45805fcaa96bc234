package com.valdanor.kuaituantuan.common.base;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope every server reply carries: whether the call succeeded and, if not, its error code
 * and message.
 */
@Keep
public class BaseResponse implements Serializable {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The server's error message; null when it sent none.
     */
    public String getMessage() {
        return errorMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
