/*
 * Both fields are nullable, so a refund entry may lack either value.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class RefundItem(val activity_no: String?, val refund_order_number: Long?)
