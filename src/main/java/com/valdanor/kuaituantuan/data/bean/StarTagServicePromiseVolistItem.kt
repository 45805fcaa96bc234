/*
 * Describes one service guarantee by name, content and numeric id, mapped from snake_case JSON
 * keys and usable with Java serialization.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class StarTagServicePromiseVolistItem(
    @SerializedName("guarantee_name")
    val guaranteeName: String? = null,
    @SerializedName("guarantee_content")
    val guaranteeContent: String? = null,
    @SerializedName("guarantee_id")
    val guaranteeId: Int? = null
) : Serializable
