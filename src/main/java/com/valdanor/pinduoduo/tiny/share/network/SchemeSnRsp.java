/*
 * Reply of ShareApi.querySchemeSn; Gson fills schemeSn from the scheme_sn key.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SchemeSnRsp {
    @SerializedName("scheme_sn")
    public String schemeSn;
}
