/*
 * Holds the result for one share-image entry: an image URL, share text, server time, ticket,
 * activity id and a list of ImageInfo, plus a helper that counts the images.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ShareImageRespInfo(
    @SerializedName("image_url") var imageUrl: String? = null,
    @SerializedName("share_text") var shareText: String? = null,
    @SerializedName("server_time") val serverTime: Long = 0L,
    @SerializedName("ticket") var ticket: String? = null,
    @SerializedName("wx_activity_id") var wxActivityId: String? = null,
    @SerializedName("share_images") var shareImages: List<ImageInfo>? = null
) {
    /**
     * Returns 0 when shareImages is null and otherwise its size, e.g. 3 for three images, so
     * callers need no null check.
     */
    fun shareSize(): Int {
        return shareImages?.size ?: 0
    }
}
