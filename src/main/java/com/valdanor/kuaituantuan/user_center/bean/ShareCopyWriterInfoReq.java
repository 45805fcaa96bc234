/*
 * Request body asking for share copy text, turned into JSON by Gson under the snake_case keys.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShareCopyWriterInfoReq {
    @SerializedName("anti_content")
    public String antiContent;

    @SerializedName("app_code_list")
    public List<String> appCodeList;

    /**
     * Primitive int, so Gson always sends it, as 0 when unset.
     */
    @SerializedName("share_scene")
    public int shareScene;

    @SerializedName("user_agent")
    public String userAgent;
}
