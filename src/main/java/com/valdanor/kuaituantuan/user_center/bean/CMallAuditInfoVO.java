/*
 * Gson model of mall audit detail: an audit message plus a list of refusal reasons, each null when
 * its key is absent.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CMallAuditInfoVO {

    @SerializedName("refuseReasonList")
    public List<String> refuseReasonList;

    @SerializedName("auditMsg")
    public String auditMsg;
}
