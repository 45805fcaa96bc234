/*
 * Holds a nullable key, value and deadline triple read from snake_case JSON, where "dead_line"
 * maps to deadLine; it is Serializable for Java serialization.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PromiseTagInfo(

    @SerializedName("key")
    val key: Int? = null,

    @SerializedName("value")
    val value: Int? = null,

    @SerializedName("dead_line")
    val deadLine: Long? = null
) : Serializable
