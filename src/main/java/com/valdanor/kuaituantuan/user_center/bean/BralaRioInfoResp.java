/*
 * Gson wrapper whose kt_card object becomes the BralaRioInfo in info; info stays null when kt_card
 * is absent.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class BralaRioInfoResp {
    @SerializedName("kt_card")
    public BralaRioInfo info;

    @NonNull
    @Override
    public String toString() {
        return "BralaRioInfoResp{" +
            "info=" + info +
            '}';
    }
}
