package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 公众号引导卡片信息请求
 * <p>
 * 该类作为接口的入参数据结构，通过字段名 {@link com.google.gson.annotations.SerializedName} 指定 Gson 序列化与反序列化的 JSON 字段名，
 * 以便和服务端的 JSON 字段名保持一致
 */
@Keep
public class FollowInfoReq {

    @SerializedName("biz_scene")
    public String bizScene;

    @SerializedName("action_type")
    public int actionType;

    /**
     * Declared long, so values past the int range serialize without overflow.
     */
    @SerializedName("expect_show_cd")
    public long expectShowCd;

    @SerializedName("seller_uin")
    public String sellerUin;
}
