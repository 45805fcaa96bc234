/*
 * Gson model of a user's nickname, avatar and uin, each read from the key of the same name.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserBaseInfo {
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("uin")
    public String uin;
}
