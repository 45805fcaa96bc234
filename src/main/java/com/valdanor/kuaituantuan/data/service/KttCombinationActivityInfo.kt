/*
 * Gson model for a combination block: serial, title, icon, a link with its title, a background
 * image and a list of CombinationItem entries. Every field is nullable, so absent keys become
 * null. It does not implement Serializable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class KttCombinationActivityInfo(
    @SerializedName("combination_sn")
    val combinationSn: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("link")
    val link: String?,
    @SerializedName("link_title")
    val linkTitle: String?,
    @SerializedName("back_ground_image")
    val backGroundImage: String?,
    @SerializedName("list")
    val list: List<CombinationItem>?
) {

}
