/*
 * Body of ShareApi.syncMomentsToWsxc, holding only the moments id, sent under moments_id.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @description: 同步迁移请求体
 */
@Keep
public class SyncMomentsToWsxcReq {

    @SerializedName("moments_id")
    public String momentsId;
}
