/*
 * Report payload identifying a task by target uin and task id, under the same keys TaskInfo uses.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TaskReportInfo(
    @SerializedName("target_uin")
    val targetUin: String,
    @SerializedName("task_id")
    val taskId: String
) : Serializable
