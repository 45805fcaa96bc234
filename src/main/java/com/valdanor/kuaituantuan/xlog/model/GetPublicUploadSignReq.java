/*
 * Holds the Gson request body for a public upload signature. The bucket tag is written under the
 * JSON key "bucket_tag", and the setter returns this so calls can be chained.
 */
package com.valdanor.kuaituantuan.xlog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 获取上传签名请求
 */
public class GetPublicUploadSignReq implements Serializable {
    private static final long serialVersionUID = -2344850887079841548L;

    @SerializedName("bucket_tag")
    private String bucketTag;

    public String getBucketTag() {
        return this.bucketTag;
    }

    public boolean hasBucketTag() {
        // Checks only for null, so an empty tag still counts as present.
        return bucketTag != null;
    }

    public GetPublicUploadSignReq setBucketTag(String bucketTag) {
        this.bucketTag = bucketTag;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetPublicUploadSignReq({");
        sb.append("bucketTag:").append(this.bucketTag).append(", ");
        sb.append("})");
        // Produces text like "GetPublicUploadSignReq({bucketTag:x, })". The trailing ", " stays,
        // and trim only removes outer whitespace.
        return sb.toString().trim();
    }

}
