package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the same amount, order_cnt and order_user_cnt keys as BralaRioInfo, but both counts here are
 * long rather than int.
 */
@Keep
public class KttRealDataResp {

    @SerializedName("amount")
    public long amount;

    @SerializedName("order_cnt")
    public long orderCnt;

    @SerializedName("order_user_cnt")
    public long orderUserCnt;

    @NonNull
    @Override
    public String toString() {
        return "KttRealDataResp{" +
            "amount=" + amount +
            ", orderCnt=" + orderCnt +
            ", orderUserCnt=" + orderUserCnt +
            '}';
    }
}
