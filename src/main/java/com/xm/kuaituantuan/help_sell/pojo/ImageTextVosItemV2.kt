package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 图文数据类
 */
@Keep
class ImageTextVosItemV2(

    @field:SerializedName("cover")
    var cover: String? = null,

    @field:SerializedName("video_md5")
    var videoMd5: String? = null,

    @field:SerializedName("content_list")
    var contentList: List<String>? = null,

    @field:SerializedName("type")
    var type: Int? = null,

    @field:SerializedName("content")
    var content: String? = null
)
