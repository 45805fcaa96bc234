/*
 * Reply to ShareApi.genShortLink; Gson fills the generated short link and the server time string
 * from short_link and server_time.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class KttGenMiniProgramShortLinkRsp {
    /**
     * 生成的小程序短链
     */
    @SerializedName("short_link")
    public String shortLink;

    /**
     * 服务器时间
     */
    @SerializedName("server_time")
    public String serverTime;
}
