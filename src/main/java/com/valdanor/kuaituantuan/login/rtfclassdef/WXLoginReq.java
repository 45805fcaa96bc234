/*
 * Gson request model for a code-based login; every string field starts empty and appId starts at
 * zero, so unset fields serialize as empty values rather than being left out.
 */
package com.valdanor.kuaituantuan.login.rtfclassdef;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WXLoginReq {

    @SerializedName("app_id")
    public long appId = 0;
    @SerializedName("code")
    public String code = "";
    @SerializedName("call_server_time")
    public String callServerTime = "";
    @SerializedName("call_time")
    public String callTime = "";
    @SerializedName("source_application")
    public String sourceApplication = "";
    /**
     * Defaults to 15 unless the caller assigns another scene.
     */
    @SerializedName("login_scene")
    public long scene = 15;
}
