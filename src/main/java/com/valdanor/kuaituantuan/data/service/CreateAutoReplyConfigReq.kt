/*
 * Gson request body that creates an auto-reply config from a scene, host and text, plus optional
 * images, activity and FAQ ids.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The nullable fields have no defaults, so callers must pass null themselves; Gson leaves null
 * fields out by default.
 */
@Keep
class CreateAutoReplyConfigReq(
    @SerializedName("reply_scene")
    val replyScene: Int,
    @SerializedName("host_user_no")
    val hostUserNo: String,
    @SerializedName("text_content")
    val textContent: String,
    @SerializedName("img_list")
    val imgList: List<String>?,
    @SerializedName("activity_no")
    val activityNo: String?,

    @SerializedName("sync_faq")
    val syncFaq: Boolean?,
    @SerializedName("faq_ids")
    val faqList: List<String>?,
)
