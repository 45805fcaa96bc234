/*
 * Request with an activity number and an integer top flag; the flag is private and read through
 * is_top().
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class TopActivityReq(val activity_no: String, private val is_top: Int) {
    fun is_top(): Int = is_top
}
