/*
 * Gson model of a mall's audit state: integer status, mall id and nested refusal details in
 * CMallAuditInfoVO.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MallAuditInfo {

    @SerializedName("auditStatus")
    public int auditStatus;

    @SerializedName("mallId")
    public long mallId;

    @SerializedName("cmallAuditInfoVO")
    public CMallAuditInfoVO cmallAuditInfoVO;
}
