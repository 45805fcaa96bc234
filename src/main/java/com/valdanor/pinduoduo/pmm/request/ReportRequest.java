/*
 * Holds the mutable state of one report upload, from ReportRequestManager.report through send,
 * callback and each retry. The manager reuses the same object across retries. It sets host when it
 * builds the URL, responseCode on every result and requestInfo when it builds the pmm header. It
 * also raises retryCount before each scheduled resend.
 */
package com.valdanor.pinduoduo.pmm.request;

import androidx.annotation.NonNull;

public class ReportRequest {

    public int requestType;
    public long requestId;
    public int retryCount;
    public String path;
    public int responseCode;
    public String host;
    public String requestInfo;
    public String dataDesc;

    /**
     * A byte[] is sent as an already gzipped octet-stream body and a String as a JSON body. Any
     * other type adds no body.
     */
    public Object data;

    public ReportRequest(int requestType,
                         Object data,
                         long requestId,
                         String path,
                         String dataDesc) {
        this.requestType = requestType;
        this.data = data;
        this.requestId = requestId;
        this.path = path;
        this.retryCount = 0;
        this.dataDesc = dataDesc;
    }



    @NonNull
    @Override
    public String toString() {
        return "{" +
                "requestType=" + requestType +
                ", requestId=" + requestId +
                ", retryCount=" + retryCount +
                ", path='" + path + '\'' +
                ", responseCode=" + responseCode +
                ", host='" + host + '\'' +
                ", requestInfo='" + requestInfo + '\'' +
                ", dataDesc='" + dataDesc + '\'' +
                '}';
    }


}
