/*
 * Wraps an optional preview text for a label, null by default.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class LabelPreviewItem(
    val text: String? = null
)
