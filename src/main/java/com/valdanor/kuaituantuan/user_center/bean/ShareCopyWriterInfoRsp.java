/*
 * Reply carrying the share texts for a scene; Gson fills the public fields by key and leaves
 * shareTextList null when the key is absent.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShareCopyWriterInfoRsp {

    @SerializedName("server_time")
    public String serverTime;

    @SerializedName("share_scene")
    public int shareScene;

    @SerializedName("share_text_list")
    public List<String> shareTextList;
    
}
