/*
 * Gson request body that maps string keys to per-item share-image request details.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class ShareImageReq {
    @SerializedName("request_map")
    public Map<String,ShareImageReqInfo> requestMap;
}
