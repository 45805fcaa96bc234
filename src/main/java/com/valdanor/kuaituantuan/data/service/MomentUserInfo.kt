/*
 * Describes a user parsed by Gson: uin, avatar, name and tags. It also holds a nullable remark
 * name, which MomentInfo.name() prefers when it is not blank, and a nullable audit flag that
 * defaults to false.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class MomentUserInfo(
    @SerializedName("uin")
    val uin: String = "",
    @SerializedName("avatar")
    val avatar: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("remark_name")
    val remarkName: String? = "",
    @SerializedName("fans_audit")
    val needAudit: Boolean? = false,
    @SerializedName("user_tag_list")
    val userTags: List<TagItem>? = null
) : Serializable
