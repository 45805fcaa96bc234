/*
 * Wraps one nullable text value that code shrinking leaves intact.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class SelfLabelPreviewItem(
    val text: String? = null
)
