/*
 * Holds PromiseInfo list entries: a display name and content plus activity, owner, value and sort
 * fields, all nullable.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class PromiseInfoVolistItem(
    val promiseShowName: String? = null,
    val promiseShowContent: String? = null,
    val activityNo: String? = null,
    val ownerUid: Long? = null,
    val valueId: Int? = null,
    val sort: Int? = null
)
