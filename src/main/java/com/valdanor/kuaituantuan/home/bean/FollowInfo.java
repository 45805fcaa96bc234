/*
 * Gson-mapped data for a prompt to follow an official account: integer codes for the guide action
 * and subscription state, the account's QR code URL, name and article URL, and the prompt's title
 * and text.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FollowInfo {
    // 引导关注状态
    @SerializedName("action")
    public int action;
    // 是否订阅公众号
    @SerializedName("subscribe_status")
    public int subscribeStatus;
    // 公众号二维码地址
    @SerializedName("office_account_qr_url")
    public String officeAccountQrUrl;
    // 公众号名称
    @SerializedName("office_account_name")
    public String officeAccountName;
    // 公众号文章地址
    @SerializedName("mp_article_url")
    public String mpArticleUrl;
    // 引导标题
    @SerializedName("guide_title")
    public String guideTitle;
    // 引导内容
    @SerializedName("guide_content")
    public String guideContent;
}
