/*
 * Gson model holding a single balance value, kept as a string.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BalanceRsp {
    @SerializedName("balance")
    public String balance;
}
