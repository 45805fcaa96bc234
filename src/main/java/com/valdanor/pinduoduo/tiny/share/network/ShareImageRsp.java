/*
 * Gson response with the server time, kept boxed so it stays null when absent, and string-keyed
 * share-image results.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class ShareImageRsp {
    @SerializedName("server_time")
    public Long serverTime;
    @SerializedName("ws_share_image_result_map")
    public Map<String,ShareImageInfo> resultMap;
}
