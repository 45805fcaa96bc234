package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @description: 同步迁移请求结果
 */
@Keep
public class SyncMomentsToWsxcRsp {

    /**
     * 回调id
     */
    @SerializedName("call_back_id")
    public String callBackId;
}
