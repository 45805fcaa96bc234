/*
 * Gson-mapped request carrying one integer order_status field.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderNumReq {
    @SerializedName("order_status")
    public int orderStatus;
}
