/*
 * Holds a styled image mark, including background and font colors, text, image, type and theme,
 * all defaulting empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class ImageMarkX (
    var bg_color: String? = "",
    var font_color: String? = "",
    var mark_id: String? = "",
    var mark_img: String? = "",
    var mark_style: String? = "",
    var mark_text: String? = "",
    var mark_type: Int? = 0,
    var theme_id: String? = ""
)
