/*
 * Holds the Gson response to a part upload: an error code, an error message and the list of part
 * numbers already uploaded, read from snake_case keys.
 */
package com.valdanor.kuaituantuan.xlog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 上传指定分片响应
 **/
public class UploadPartResponse implements Serializable {
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("uploaded_part_num_list")
    private List<Integer> uploadedPartNumList;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<Integer> getUploadedPartNumList() {
        // Returns the held list itself, so changes a caller makes show up in this object.
        return uploadedPartNumList;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setUploadedPartNumList(List<Integer> uploadedPartNumList) {
        this.uploadedPartNumList = uploadedPartNumList;
    }

    @Override
    public String toString() {
        return "UploadPartResponse{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", uploadedPartNumList=" + uploadedPartNumList +
                '}';
    }
}
