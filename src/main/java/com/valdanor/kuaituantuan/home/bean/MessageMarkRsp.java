/*
 * Response that carries only the server timestamp, kept as a string rather than a number.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MessageMarkRsp {
    // 服务器时间戳
    @SerializedName("server_time")
    public String serverTime;
}
