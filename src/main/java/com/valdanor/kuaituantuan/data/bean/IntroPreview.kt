/*
 * Preview of an introduction: text, label previews and image strings, all nullable.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class IntroPreview(
    val textPreview: String? = null,
    val selfLabelPreview: List<LabelPreviewItem>? = null,
    val imgPreview: List<String>? = null
)
