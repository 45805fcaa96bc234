/*
 * Gson logout response with one success flag, false when the key is absent.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LogoutRsp {

    @SerializedName("success")
    public boolean success;

}
