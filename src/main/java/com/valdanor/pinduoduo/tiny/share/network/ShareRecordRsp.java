/*
 * Reply of ShareApi.recordShare; success holds the server's boolean success flag.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShareRecordRsp {
    @SerializedName("success")
    public boolean success;
}
