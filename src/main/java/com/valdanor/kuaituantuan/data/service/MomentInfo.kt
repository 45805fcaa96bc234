/*
 * Models one feed entry parsed by Gson, joining the poster, the album owner, the content, the
 * contact data and the search data. The JSON keys do not fill the mutable fields for skipping,
 * description expansion and folded sub-lists. Its helpers compare posters by uin, read the publish
 * time and pick a display name.
 */
package com.valdanor.kuaituantuan.data.service

import android.text.TextUtils

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

@Keep
class MomentInfo(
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
    /**
     * 需要跳过的Moment列表长度
     */
    var skipMoreCount: Int = 0,
    /**
     * 显示跳过
     */
    var skipStatus: FeedsSkipStatus = FeedsSkipStatus.None,
    /**
     * 是否展开描述
     */
    var descExpanded: Boolean = false,

    /**
     * 是否过滤列表入口
     */
    var foldListEntry: Boolean = false,
    /**
     * 是否展开过滤列表
     */
    var foldListExpanded: Boolean = false,
    /**
     * 过滤的动态列表
     */
    val foldList: List<MomentInfo> = ArrayList()
) : Serializable {

    /**
     * Entries match when both uin values are equal as text. TextUtils.equals treats two nulls as
     * equal, so two entries with no feeds user count as the same user.
     */
    fun theSameUser(info: MomentInfo) : Boolean {
        return TextUtils.equals(userInfo?.uin, info.userInfo?.uin)
    }

    /**
     * Returns 0 when contentInfo is null.
     */
    fun getPublishTime(): Long {
        return contentInfo?.publishTime ?: 0L
    }

    /**
     * Uses remarkName unless it is null, empty or blank, and then falls back to name. For example,
     * a remarkName of " " yields name, and a null userInfo yields "".
     */
    fun name(): String {
        return if (userInfo?.remarkName.isNullOrBlank()) {
            userInfo?.name
        } else {
            userInfo?.remarkName
        } ?: ""
    }
}
