/*
 * Task record pairing a target uin and task id with two Long times, sent as app_time and
 * app_task_time; every field is a non-null Kotlin type.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TaskInfo(
    @SerializedName("target_uin")
    val targetUin: String,
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("app_time")
    val appTime: Long,
    @SerializedName("app_task_time")
    val taskTime: Long
) : Serializable
