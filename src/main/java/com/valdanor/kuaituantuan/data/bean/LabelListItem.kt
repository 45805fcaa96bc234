/*
 * Describes one label entry in a list of labels.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * The properties carry no name annotations, so they keep their snake_case names as written, and
 * label_type and label_id cannot be null.
 */
@Keep
class LabelListItem(
    val img_url: String?,
    val label_type: Int,
    val style: String?,
    val text: String?,
    val label_id :Int
)
