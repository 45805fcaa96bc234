/*
 * A Gson request naming a pull id and the number of items to pull.
 */
package com.valdanor.kuaituantuan.web_ant

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PullRequest(
    @SerializedName("pull_id")
    val pullId: Long,

    @SerializedName("size") // 本次拉取的数量
    val size: Int,
) : Serializable
