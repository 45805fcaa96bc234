/*
 * Groups a nullable list of ImageMarksItem entries under the single property imageMarks.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class CongressOfficialConfig(
    val imageMarks: List<ImageMarksItem>? = null
)
