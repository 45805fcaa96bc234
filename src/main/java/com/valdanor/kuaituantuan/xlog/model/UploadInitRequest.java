/*
 * Holds the Gson request body that starts an upload: the upload signature, the file name and the
 * content type, under snake_case keys. Values come from the three-argument constructor or from
 * chainable setters.
 */
package com.valdanor.kuaituantuan.xlog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传初始化请求
 **/
public class UploadInitRequest implements Serializable {

    @SerializedName("upload_sign")
    private String uploadSign;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("content_type")
    private String contentType;

    /**
     * Leaves all three fields null for Gson or for later setter calls.
     */
    public UploadInitRequest() {
    }

    /**
     * The argument order is signature, file name, content type. All three are Strings, so swapping
     * two of them still compiles.
     */
    public UploadInitRequest(String uploadSign, String fileName, String contentType) {
        this.uploadSign = uploadSign;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getUploadSign() {
        return this.uploadSign;
    }

    /**
     * Returns this, so calls like setFileName(..).setContentType(..) can be chained.
     */
    public UploadInitRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public UploadInitRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UploadInitRequest setUploadSign(String uploadSign) {
        this.uploadSign = uploadSign;
        return this;
    }

    @Override
    public String toString() {
        return "UploadInitRequest{" +
                "uploadSign='" + uploadSign + '\'' +
                ", fileName='" + fileName + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
