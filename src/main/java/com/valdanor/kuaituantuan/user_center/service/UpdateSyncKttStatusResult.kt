/*
 * Reads the outcome of a sync_ktt_status update; both success flags are non-null and stay false
 * when their keys are missing, while syncKttStatus stays null.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class UpdateSyncKttStatusResult(
    // 是否更新成功
    @SerializedName("update_sync_ktt_status_suc")
    val updateSyncKttStatusSuc: Boolean = false,
    @SerializedName("sync_ktt_status")
    val syncKttStatus: Int? = null,
    @SerializedName("record_choose")
    val recordChoose: Boolean = false,
) : Serializable
