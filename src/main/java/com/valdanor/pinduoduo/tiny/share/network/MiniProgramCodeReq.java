/*
 * Request body for ShareApi.genQrCode, serialized with snake_case keys;
 * ShareViewModel.fetchShareInfo fills every field except userAgent.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MiniProgramCodeReq {
    @SerializedName("moments_id")
    public String momentsId;
    @SerializedName("user_agent")
    public String userAgent;
    @SerializedName("gen_qr_scene")
    public int genQrScene;
    @SerializedName("shared_uin")
    public String sharedUin;
}
