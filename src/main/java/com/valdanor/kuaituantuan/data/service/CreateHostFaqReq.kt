/*
 * Gson request body that creates a host FAQ entry from a required question and answer.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CreateHostFaqReq(
    @SerializedName("question")
    val question: String,
    @SerializedName("answer")
    val answer: String,
)
