package com.valdanor.kuaituantuan.xlog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 日志上报响应
 **/
public class UploadLogReportResponse implements Serializable {
    /**
     * 0 and 1000000 both mean the report was taken.
     */
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_msg")
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "UploadLogReportResponse{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
