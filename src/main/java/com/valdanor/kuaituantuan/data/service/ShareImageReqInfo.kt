/*
 * Describes one share-image request entry: the uin, moment and label it targets, its share type
 * and scene, the chosen image list, and two string maps of extra parameters.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is mutable and optional: shareType and shareScene default to 0 and the rest to null,
 * so an instance can be built empty and filled in later.
 */
@Keep
class ShareImageReqInfo(
    @SerializedName("uin") var uin: String? = null,
    @SerializedName("moments_id") var momentsId: String? = null,
    @SerializedName("label_id") var labelId: String? = null,
    @SerializedName("share_type") var shareType: Int = 0,
    @SerializedName("share_scene") var shareScene: Int = 0,
    @SerializedName("selected_img_list") var selectedImgList: List<String>? = null,
    @SerializedName("custom_params_map") var customParamsMap: Map<String, String>? = null,
    @SerializedName("transparent_params") var transparentParams: Map<String, String>? = null,
)
