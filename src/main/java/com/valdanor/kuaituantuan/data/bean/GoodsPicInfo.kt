/*
 * Holds one goods media item that Gson reads from the "type" and "pic_url" JSON keys; both values
 * are nullable, so either may be absent.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GoodsPicInfo(
    @GoodsPicType
    @SerializedName("type")
    val type: Int?,
    @SerializedName("pic_url")
    val picUrl: String?
) : Serializable {

    /**
     * Type codes 0 to 2, which GoodsPicType lists as the only allowed values for type.
     */
    companion object {
        /**
         * 图片
         */
        const val PIC_TYPE_IMG = 0
        /**
         * 视频不带图标
         */
        const val PIC_TYPE_VIDEO_WITHOUT_ICON = 1
        /**
         * 视频带图标
         */
        const val PIC_TYPE_VIDEO_WITH_ICON = 2
    }

}
