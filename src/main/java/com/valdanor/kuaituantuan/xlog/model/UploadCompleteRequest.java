/*
 * Holds the Gson request body that sends an upload signature under the JSON key "upload_sign",
 * either through the constructor or through a chainable setter.
 */
package com.valdanor.kuaituantuan.xlog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传完成请求
 **/
public class UploadCompleteRequest implements Serializable {
    @SerializedName("upload_sign")
    private String uploadSign;

    /**
     * Leaves uploadSign null. Gson can build the object through this constructor and then fill the
     * field.
     */
    public UploadCompleteRequest() {
    }

    public UploadCompleteRequest(String uploadSign) {
        this.uploadSign = uploadSign;
    }

    public String getUploadSign() {
        return this.uploadSign;
    }

    public UploadCompleteRequest setUploadSign(String uploadSign) {
        this.uploadSign = uploadSign;
        return this;
    }

    @Override
    public String toString() {
        // Prints the signature in single quotes, or null if none is set.
        return "UploadCompleteRequest{" +
                "uploadSign='" + uploadSign + '\'' +
                '}';
    }
}
