/*
 * Gson logout request carrying the access token and whether the user quit actively.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LogoutReq {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("active_quit")
    public boolean activeQuit;
}
