/*
 * Serializable Gson request that names a target uin and a mutable list of task ids to delete.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class DeleteTaskInfo (
    @SerializedName("target_uin")
    val targetUin: String,

    @SerializedName("task_id_list")
    val taskIdList: MutableList<String>,
    ) : Serializable
