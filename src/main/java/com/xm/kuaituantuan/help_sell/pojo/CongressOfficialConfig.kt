/*
 * Carries a list of image marks, empty by default rather than null.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class CongressOfficialConfig(
    var image_marks: List<ImageMark>? = emptyList()
)
