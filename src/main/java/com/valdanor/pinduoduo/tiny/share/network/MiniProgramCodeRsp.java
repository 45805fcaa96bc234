/*
 * Reply to ShareApi.genQrCode; Gson maps qr_url into qrCodeUrl, which MiniProgramCodeObserver
 * publishes.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MiniProgramCodeRsp {
    @SerializedName("qr_url")
    public String qrCodeUrl;
    @SerializedName("server_time")
    public String serverTime;
}
