/*
 * Gson model with an integer res code and a jumpUrl string.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FinancePageInfo {

    @SerializedName("res")
    public int res;

    @SerializedName("jumpUrl")
    public String jumpUrl;
}
