/*
 * Request body pairing a conv_id with an integer mark_type; the companion turns a Boolean into
 * that code.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

@Keep
class MarkFavoriteConvReq(
        @SerializedName("conv_id")
        val convId: String,
        @SerializedName("mark_type")
        val markType: Int
) {
    /**
     * Keep the literals in getMarkVal in step with MARK and CANCEL_MARK; getMarkVal(false) gives
     * 20.
     */
    companion object {
        //10 收藏；20 取消收藏
        @JvmStatic
        fun getMarkVal(mark: Boolean) = if (mark) 10 else 20

        const val MARK = 10

        const val CANCEL_MARK = 20
    }
}
