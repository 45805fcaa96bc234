/*
 * Gson model for a map data response: an error code and message, a nullable success flag, and a
 * result holding an mvt string.
 */
package com.valdanor.kuaituantuan.map;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * @desc: 风控信息
 */
@Keep
public class SecurityMapResponse {
    @SerializedName(("error_code"))
    public int errorCode;

    @SerializedName(("error_msg"))
    @Nullable
    public String errorMsg;

    /**
     * Boxed, so a missing key stays null and can be told apart from false.
     */
    @SerializedName("success")
    @Nullable
    public Boolean success;

    @SerializedName("result")
    @Nullable
    public ResultInfo result;

    public static class ResultInfo {
        @SerializedName(("mvt"))
        public String mvt;
    }
}
