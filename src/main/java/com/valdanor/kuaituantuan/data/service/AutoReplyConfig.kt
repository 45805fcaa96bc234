/*
 * Auto-reply setting for one reply scene as Gson maps it: reply text, images, a linked activity
 * and FAQ entries. replyScene is a var, so a caller can change the scene after parsing.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class AutoReplyConfig(
    @SerializedName("reply_id")
    val replyId: String?,
    @SerializedName("reply_scene")
    var replyScene: Int?,
    @SerializedName("reply_status")
    val replyStatus: Int?,
    @SerializedName("text_content")
    val textContent: String?,
    @SerializedName("img_list")
    val imgList: List<String>?,
    @SerializedName("activity_no")
    val activityNo: String?,
    @SerializedName("activity_info")
    val activityInfo: AutoReplyActivityInfo?,
    @SerializedName("is_recommended_activity")
    val isRecommendedActivity: Boolean?,
    @SerializedName("faq_list")
    val faqList: List<KttFaqInfo>?
) : Serializable {

    companion object {
        /**离线自动回复*/
        const val REPLY_SCENE_OFFLINE = 1

        /**在线自动回复*/
        const val REPLY_SCENE_ONLINE = 2
    }

    /**
     * Builds a blank config for a scene: empty strings and lists, with a null status, so
     * isEnable() returns false.
     */
    constructor(replyScene: Int) : this(
        "",
        replyScene,
        null,
        "",
        arrayListOf(),
        "",
        null,
        null,
        arrayListOf()
    )

    /**
     * Only status 2 counts as enabled. Null, 1 or any other value gives false.
     */
    fun isEnable(): Boolean = replyStatus != null && replyStatus == 2
}
