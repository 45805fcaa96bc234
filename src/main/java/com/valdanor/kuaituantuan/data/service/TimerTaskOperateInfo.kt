/*
 * Operation record pairing a task id with a Boolean operate status, serialized under task_id and
 * operate_status.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TimerTaskOperateInfo(
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("operate_status")
    val operateStatus: Boolean
) : Serializable
