/*
 * code defaults to ACTIVITY_COLLECT, so callers can pass only mark_no.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class BookmarkActReq(
    val code: String = "ACTIVITY_COLLECT",
    val mark_no: String
)
