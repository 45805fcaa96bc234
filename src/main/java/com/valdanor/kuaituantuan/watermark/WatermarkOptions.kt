/*
 * Holds the keys, mode codes and value tables that the text watermark screen uses to build its
 * result and restore an earlier watermark.
 */
package com.valdanor.kuaituantuan.watermark

object WatermarkOptions {
    const val KEY_WATERMARK = "KEY_WATERMARK"
    const val KEY_ORIGIN_WATERMARK = "KEY_ORIGIN_WATERMARK"

    /**
     * The arrays are parallel by index: positions pairs with positionNames, and sizes pairs with
     * textSizes.
     */
    val positions = arrayOf(1, 3, 5, 2, 4)
    val positionNames = arrayOf("左上角", "左下角", "中间", "右上角", "右下角")

    val sizes = arrayOf(1,2,3,4,5)
    val textSizes = arrayOf(16.0f, 20.0f, 24.0f, 28.0f, 32.0f)

    const val MODE_NATIVE_TEXT = 1
    const val MODE_QR_CODE = 4

    const val URL_DEFAULT_WATERMARK_QR_CODE = "file:///android_asset/h5_qr_back.png"
    const val MAX_WORDS = 20
}
