/*
 * Carries a user's album profile as public fields that Gson fills by key, with no logic of its
 * own.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PhotoAlbumInfo {

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("bg_url")
    public String bgUrl;

    /**
     * Boxed Integer and Boolean fields stay null when their key is missing, so absence can be told
     * apart from 0 or false.
     */
    @SerializedName("biz_card_show_type")
    public Integer biz_card_show_type;

    @SerializedName("fans_audit")
    public Boolean fansAudit;

    @SerializedName("has_ktt_avatar")
    public Boolean hasKttAvatar;

    @SerializedName("introduction")
    public String introduction;

    /**
     * Coordinates arrive as strings and are not parsed here.
     */
    @SerializedName("lat")
    public String lat;

    @SerializedName("lng")
    public String lng;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("position")
    public String position;

    @SerializedName("uin")
    public String uin;

    @SerializedName("wechat_id")
    public String wechatId;

}
