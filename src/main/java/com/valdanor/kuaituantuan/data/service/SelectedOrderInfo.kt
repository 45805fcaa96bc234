/*
 * Pairs a parentOrderSn with its subOrderSnList; both default to null, and the class is
 * Serializable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class SelectedOrderInfo(
    var parentOrderSn: String? = null,
    var subOrderSnList: List<String>? = null
) : Serializable
