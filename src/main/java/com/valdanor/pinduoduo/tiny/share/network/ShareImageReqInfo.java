/*
 * Gson model for one share-image request entry: a moments id, the chosen image list, and integer
 * share type and scene codes.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShareImageReqInfo {
    @SerializedName("moments_id")
    public String momentsId;
    @SerializedName("selected_img_list")
    public List<String> selectedImgList;
    @SerializedName("share_type")
    public int shareType;
    @SerializedName("share_scene")
    public int shareScene;
}
