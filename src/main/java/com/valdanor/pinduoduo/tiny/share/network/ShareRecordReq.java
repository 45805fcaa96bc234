/*
 * Body of ShareApi.recordShare, carrying the moments id and an integer share type.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShareRecordReq {
    @SerializedName("moments_id")
    public String momentsId;
    @SerializedName("type")
    public int type;
}
