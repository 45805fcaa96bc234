/*
 * Describes one feed entry built from nested JSON objects. It also carries client-side flags that
 * control text expansion and the folding of grouped entries.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A moment can hold further moments in foldList. foldListEntry marks the item that opens such a
 * group, and foldListExpanded tracks whether the group is shown.
 */
@Keep
data class MomentInfo(
    @SerializedName("feeds_type")
    val type: Int = 0,
    @SerializedName("moments_info")
    val contentInfo: MomentContentInfo? = null,
    @SerializedName("feeds_user")
    var userInfo: MomentUserInfo? = null,
    @SerializedName("moments_user")
    val albumUserInfo: MomentUserInfo? = null,
    @SerializedName("moments_contact")
    val extraInfo: MomentExtraInfo? = null,
    @SerializedName("search_info")
    val searchInfo: MomentSearchInfo? = null,
    //是否展开文字，默认未展开
    var descExpanded: Boolean = false,

    //自定义字段：是否为展开列表入口
    var foldListEntry: Boolean = false,

    //自定义字段：用来控制"展开/折叠"该组折叠列表
    var foldListExpanded: Boolean = false,

    //自定义字段：折叠列表，默认为空集合
    val foldList: List<MomentInfo> = ArrayList()
) : Serializable
