/*
 * Minimal user identity, avatar, nickname and uin, that Gson fills from JSON by key.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserBaseInfo {

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("uin")
    public String uin;

}
