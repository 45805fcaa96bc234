/*
 * Holds three integer settings, transferMode, transferSize and priorityType, under snake_case JSON
 * keys, and offers one check on the mode.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SetTransferPreferenceReq(
    @SerializedName("transfer_mode") val transferMode: Int,
    @SerializedName("transfer_size") val transferSize: Int,
    @SerializedName("priority_type") val priorityType: Int
) {
    /**
     * True only when transferMode is exactly 1; any other value, such as 0 or 2, gives false.
     */
    fun isManualMode() = transferMode == 1
}
