/*
 * Holds an image mark's default text, description, image, style, type, source and theme, with
 * empty or zero defaults.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class ImageMark (
    var default_text: String? = "",
    var desc: String? = "",
    var mark_id: String? = "",
    var mark_img: String? = "",
    var mark_style: String? = "",
    var mark_type: Int? = 0,
    var source: Int? = 0,
    var theme_id: String? = ""
)
