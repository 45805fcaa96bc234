/*
 * Gson model for a login result carrying a numeric uid, an access token, acid, uin and a link URL;
 * toString prints all five fields.
 */
package com.valdanor.kuaituantuan.login.rtfclassdef;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WXLoginInfo {

    @SerializedName("uid")
    public long uid;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("acid")
    public String acid;
    @SerializedName("uin")
    public String uin;
    /**
     * Starts as an empty string, so an object created without a link_url key keeps a non-null
     * value.
     */
    @SerializedName("link_url")
    public String url = "";

    @Override
    public String toString() {
        return "WXLoginInfo{" +
                "uid=" + uid +
                ", accessToken='" + accessToken + '\'' +
                ", acid='" + acid + '\'' +
                ", uin='" + uin + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
