/*
 * Request body for editing one host FAQ entry: its id, the new question and the new answer.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class UpdateHostFaqReq(
    @SerializedName("faq_id")
    val faqId: String,
    @SerializedName("question")
    val question: String,
    @SerializedName("answer")
    val answer: String
)
