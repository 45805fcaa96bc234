/*
 * Gson model of an asset detail response: balance and in-transit balance as strings, plus nested
 * mall audit and liveness status objects.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AssetDetailRsp {
    @SerializedName("balanceOnTheWay")
    public String balanceOnTheWay;

    @SerializedName("mallAuditInfo")
    public MallAuditInfo mallAuditInfo;

    @SerializedName("mallLiveness")
    public MallLiveness mallLiveness;

    @SerializedName("balance")
    public String balance;
}
