/*
 * Pairs an activity number with its title, both nullable.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ShowInGroupActivityListItem(
    val activityNo: String? = null,
    val title: String? = null
)
