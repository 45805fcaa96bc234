/*
 * Names one activity; Gson uses the property name activity_no as the key.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class ActivityOptReq(
    val activity_no: String
)
