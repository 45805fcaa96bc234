/*
 * Gson request for a mini program code; every field is boxed or a String, so a field left null is
 * omitted from the JSON under Gson's default settings.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class MiniProgramCodeReq {

    @SerializedName("uid")
    public Long uid;

    @SerializedName("app_id")
    public Long appId;

    /**
     * Boolean rather than boolean, so refresh can be left out instead of sent as false.
     */
    @SerializedName("refresh")
    public Boolean refresh;

    @SerializedName("xcx_version")
    public String xcxVersion;

    @NonNull
    @Override
    public String toString() {
        return "MiniProgramCodeReq{" +
            "uid=" + uid +
            ", appId=" + appId +
            ", refresh=" + refresh +
            ", xcxVersion='" + xcxVersion + '\'' +
            '}';
    }
}
