/*
 * Gson request model with a single flag sent as force_anti_token; as a primitive it is false
 * unless set.
 */
package com.valdanor.kuaituantuan.login.rtfclassdef;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MobileInfoReq {
    /**
     * force_anti_token	是否强制执行防刷检测。
     */

    @SerializedName("force_anti_token")
    public boolean forceAntiToken;
}
