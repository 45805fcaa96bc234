/*
 * Body of ShareApi.querySchemeSn, sending moments_id, scene and uin; the answer comes back as
 * SchemeSnRsp.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SchemeSnReq {
    @SerializedName("moments_id")
    public String momentsId;
    @SerializedName("scene")
    public int scene;
    @SerializedName("uin")
    public String uin;
}
