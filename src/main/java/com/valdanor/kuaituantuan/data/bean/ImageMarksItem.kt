/*
 * Describes one image mark option: its image, style, default text, ids, source, type and
 * description, all defaulting to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ImageMarksItem(
    val markImg: String? = null,
    val markStyle: String? = null,
    val defaultText: String? = null,
    val markId: String? = null,
    val themeId: String? = null,
    val source: Int? = null,
    val markType: Int? = null,
    val desc: String? = null
)
