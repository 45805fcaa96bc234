/*
 * Plain holder for one image mark's colors, image, style, ids, text and type, with every field
 * nullable and null by default.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ImageMark(
    val bgColor: String? = null,
    val markImg: String? = null,
    val markStyle: String? = null,
    val fontColor: String? = null,
    val markId: String? = null,
    val themeId: String? = null,
    val markText: String? = null,
    val markType: Int? = null
)
