/*
 * Carries one image-text entry that Gson reads from camelCase keys, plus @Transient UI state that
 * Gson skips: expand flags, clicked image index and local type. toImageTextVosItemV2 copies the
 * five wire fields into the snake_case V2 form and drops auditStatus and the UI state.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.xm.kuaituantuan.help_sell.holder.ImageTextType

@Keep
class ImageTextVosItem(

    @field:SerializedName("cover")
    val cover: String? = null,

    @field:SerializedName("videoMD5")
    val videoMd5: String? = null,

    @field:SerializedName("contentList")
    val contentList: List<String>? = null,

    @field:SerializedName("auditStatus")
    val auditStatus : Int? = null,

    @field:SerializedName("type")
    val type : Int? = null,

    @field:SerializedName("content")
    val content : Any? = null,

    @Transient
    var expand: Boolean = false,

    @Transient
    var needExpand: Boolean = false,

    @Transient
    var imageClickIndex : Int = 0,

    @Transient
    var localType : ImageTextType = ImageTextType.Unknown
) {
    fun toImageTextVosItemV2() : ImageTextVosItemV2{
        var item = ImageTextVosItemV2()
        // content is untyped here, so only a String value is copied; a number, map or list becomes
        // null.
        item.content = if (content is String) content else null
        item.contentList = contentList
        item.videoMd5 = videoMd5
        item.type = type
        item.cover = cover
        return item
    }
}
