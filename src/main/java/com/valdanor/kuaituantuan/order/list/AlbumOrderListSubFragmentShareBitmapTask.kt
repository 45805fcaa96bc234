/*
 * Renders a view into a bitmap and compresses it to JPEG bytes at the shared share-image size,
 * returning null when compression yields nothing.
 */
package com.valdanor.kuaituantuan.order.list

import android.view.View

import com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2
import com.valdanor.pinduoduo.tiny.share.utils.ImageHelper

internal fun renderCoverThumbnail(coverView: View): ByteArray? {
    val bitmap = BitmapUtils2.renderViewToBitmap(coverView)
    return ImageHelper.compressToJpeg(bitmap, ImageHelper.shareImageSize)
}
