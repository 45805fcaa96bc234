package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 公众号引导卡片信息
 * <p>
 * 该类作为接口的响应数据结构，通过字段名 {@link com.google.gson.annotations.SerializedName} 指定 Gson 序列化与反序列化的 JSON 字段名，
 * 以便和服务端返回的 JSON 字段名保持一致
 */
@Keep
public class FollowInfo {

    /**
     * Gson 序列化和反序列化时使用的名称，用于和服务端返回的 JSON 字段名保持一致
     */
    @SerializedName("subscribe_status")
    public int subscribeStatus;

    /**
     * Ints such as subscribeStatus and action stay 0 when the response omits them, so 0 cannot be
     * told apart from a missing key.
     */
    @SerializedName("action")
    public int action;

    @SerializedName("office_account_qr_url")
    public String officeAccountQrUrl;

    @SerializedName("guide_title")
    public String guideTitle;

    @SerializedName("guide_content")
    public String guideContent;

    @SerializedName("mp_article_url")
    public String mpArticleUrl;

    @SerializedName("office_account_name")
    public String officeAccountName;

}
