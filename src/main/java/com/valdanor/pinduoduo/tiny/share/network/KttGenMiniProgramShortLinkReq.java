/*
 * Request body that ShareApi.genShortLink posts; Gson writes the page URL and title under the
 * page_url and page_title keys.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class KttGenMiniProgramShortLinkReq {
    /**
     * 小程序页面地址
     */
    @SerializedName("page_url")
    public String pageUrl;

    /**
     * 页面标题
     */
    @SerializedName("page_title")
    public String pageTitle;
}
