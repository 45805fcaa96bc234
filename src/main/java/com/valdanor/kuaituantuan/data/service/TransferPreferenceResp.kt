/*
 * Transfer settings response with server time, mode, size, priority type and a reception flag,
 * plus two derived checks.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class TransferPreferenceResp(
    @SerializedName("server_time")
    val serverTime: Long,
    @SerializedName("transfer_mode")
    val transferMode: Int,
    @SerializedName("transfer_size")
    val transferSize: Int,
    @SerializedName("priority_type")
    val priorityType: Int,
    @SerializedName("in_reception")
    val inReception: Boolean
) {
    /**
     * True only when transferMode is exactly 1; any other value, such as 0 or 2, gives false.
     */
    val isManualMode: Boolean
        get() = transferMode == 1

    /**
     * True only when priorityType equals 2; it is computed again on each read.
     */
    val isShortPriorityType: Boolean
        get() = priorityType == 2
}
