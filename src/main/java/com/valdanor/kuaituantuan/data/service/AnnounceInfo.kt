/*
 * Group announcement with the author's nickname, uin and avatar, the publish time and the text;
 * every field may be null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills the text from the key group_annoucement, not from the Kotlin name.
 */
@Keep
class AnnounceInfo(
    @SerializedName("nick_name")
    val nickName: String? = null,
    @SerializedName("uin")
    val uin: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("publish_at")
    val publishAt: Long? = null,
    @SerializedName("group_annoucement")
    val groupAnnouncement: String? = null,
) : Serializable
