/*
 * Gson request body for a verification check, carrying an operator's name and ID card number with
 * two boolean flags.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CheckVerifyReq {

    /**
     * Primitive flags are always serialized, as false when unset.
     */
    @SerializedName("needSignProtocol")
    public boolean needSignProtocol;

    @SerializedName("operatorName")
    public String operatorName;

    @SerializedName("operatorIdCardNumber")
    public String operatorIdCardNumber;

    @SerializedName("antiContent")
    public boolean antiContent;

}
