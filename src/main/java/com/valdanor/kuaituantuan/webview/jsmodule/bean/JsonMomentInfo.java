/*
 * A Gson model of a moment passed from the page: the has_trans and is_owner flags, the content
 * payload and the selected media list, each mapped from a snake_case JSON key.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.kuaituantuan.data.service.MomentContentInfo;

import java.util.List;

@Keep
public class JsonMomentInfo {

    @SerializedName("has_trans")
    public boolean hasTrans;

    @SerializedName("content_info")
    public MomentContentInfo contentInfo;

    @SerializedName("is_owner")
    public boolean isOwner;

    @SerializedName("selected_media")
    public List<String> selectedMedia;

}
