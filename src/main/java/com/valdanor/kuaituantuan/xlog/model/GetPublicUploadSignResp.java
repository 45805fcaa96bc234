/*
 * Holds the Gson response to a public upload signature request: an error code, an error message
 * and the signature. Fluent setters return this. Each has method tells an absent field apart from
 * a set one, because the getters replace a missing error code with 0.
 */
package com.valdanor.kuaituantuan.xlog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPublicUploadSignResp implements Serializable {
    private static final long serialVersionUID = 6787333646410534677L;

    /**
     * Gson reads this from either "errorCode" or "error_code" but writes it back as "errorCode".
     * The same holds for errorMsg and "error_msg".
     */
    @SerializedName(value = "errorCode", alternate = {"error_code"})
    private Integer errorCode;
    @SerializedName(value = "errorMsg", alternate = {"error_msg"})
    private String errorMsg;
    /**
     * With no annotation, Gson uses the field name "signature" as the JSON key.
     */
    private String signature;

    public int getErrorCode() {
        // A missing code reads as 0, so an absent code and an explicit 0 look the same here. Use
        // hasErrorCode to tell them apart.
        return this.errorCode != null ? this.errorCode.intValue() : 0;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getSignature() {
        return this.signature;
    }

    public boolean hasErrorCode() {
        return errorCode != null;
    }

    public boolean hasErrorMsg() {
        return errorMsg != null;
    }

    public boolean hasSignature() {
        return signature != null;
    }

    /**
     * Takes a boxed Integer, so passing null clears the code and makes hasErrorCode false.
     */
    public GetPublicUploadSignResp setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public GetPublicUploadSignResp setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public GetPublicUploadSignResp setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetPublicUploadSignResp({");
        // Signature is printed first, ahead of the error fields, which is not the declaration
        // order.
        sb.append("signature:").append(this.signature).append(", ");
        sb.append("errorCode:").append(this.errorCode).append(", ");
        sb.append("errorMsg:").append(this.errorMsg).append(", ");
        sb.append("})");
        return sb.toString().trim();
    }

}
