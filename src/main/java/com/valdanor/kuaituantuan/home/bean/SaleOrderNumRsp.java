/*
 * Gson-mapped response holding a single long total.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SaleOrderNumRsp {

    @SerializedName("total")
    public long total;
}
