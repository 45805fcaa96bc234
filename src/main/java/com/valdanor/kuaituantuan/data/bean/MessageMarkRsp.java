/*
 * Response to the mark call, holding only the server time as a string.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MessageMarkRsp {

    @SerializedName("server_time")
    public String serverTime;


}
