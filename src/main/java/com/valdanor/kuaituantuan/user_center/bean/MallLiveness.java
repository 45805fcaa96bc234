/*
 * Gson model holding one integer liveness audit status, 0 if the key is absent.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MallLiveness {

    @SerializedName("auditStatus")
    public int auditStatus;
}
