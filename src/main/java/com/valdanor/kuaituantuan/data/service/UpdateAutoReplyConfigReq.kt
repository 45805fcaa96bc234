/*
 * Request updating an auto-reply by id with a status, text, an optional image list, an activity
 * number, an FAQ sync flag and FAQ ids. The faqList property is written under faq_ids, not
 * faq_list.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class UpdateAutoReplyConfigReq(
    @SerializedName("reply_id")
    val replyId: String,
    @SerializedName("reply_status")
    val replyStatus: Int,
    @SerializedName("text_content")
    val textContent: String,
    @SerializedName("img_list")
    val imgList: List<String>?,
    @SerializedName("activity_no")
    val activityNo: String?,
    @SerializedName("sync_faq")
    val syncFaq: Boolean?,
    @SerializedName("faq_ids")
    val faqList: List<String>?
)
