/*
 * Holds one label from a Gson-parsed response: an id, an image url, a text and a color. Each value
 * defaults to an empty string when its key is absent.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class MomentLabelInfo(
    @SerializedName("label_id")
    val labelId: String = "",
    @SerializedName("image_url")
    val image: String = "",
    @SerializedName("text")
    val content: String = "",
    @SerializedName("color")
    val color: String = ""
) : Serializable
