/*
 * Gson request body that names one FAQ by id for deletion.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DeleteHostFaqReq(
    @SerializedName("faq_id")
    val faqId: String,
)
