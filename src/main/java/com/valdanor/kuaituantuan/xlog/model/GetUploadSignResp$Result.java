/*
 * Holds a signature in a Gson model whose setter returns this and whose has method is a null
 * check.
 */
package com.valdanor.kuaituantuan.xlog.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetUploadSignResp$Result implements Serializable {
    /**
     * Gson reads the value from either "signature" or "key" and always writes it as "signature".
     */
    @SerializedName(value = "signature", alternate = {"key"})
    private String signature;

    public String getSignature() {
        return this.signature;
    }

    public boolean hasSignature() {
        return signature != null;
    }

    public GetUploadSignResp$Result setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label printed is "Result", not the full class name.
        sb.append("Result({");
        sb.append("signature:").append(this.signature).append(", ");
        sb.append("})");
        return sb.toString().trim();
    }

}
