package com.valdanor.kuaituantuan.data.service

import android.text.TextUtils

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @param activityNo 拼团编号，默认为 null
 * @param activityTitle 活动标题，默认为 null
 * @param activityCreatedAt 活动创建时间，默认为 null
 * @param startAt 活动开始时间，默认为 null
 * @param activity_status 拼团状态
 * @param displayType 展示类型
 * @param activityType 活动类型
 * @param banStatus 封禁状态
 */
@Keep
class KttActivityItem(
    @SerializedName("activity_no")
    val activityNo: String? = null,
    @SerializedName("activity_title")
    var activityTitle: String? = null,
    @SerializedName("activity_created_at")
    var activityCreatedAt: Long? = null,
    @SerializedName("start_at")
    var startAt: Long? = null,
    @SerializedName(value = "activityStatus", alternate = ["activity_status"])
    var activity_status: Int? = null,
    @SerializedName("display_type")
    var displayType: Int? = null,
    @SerializedName("activity_type")
    var activityType: Int? = null,
    @SerializedName("ban_status")
    var banStatus: Int? = null
) : Serializable {
    /**
     * Two items are equal when their activityNo values match; title, status, times and the other
     * fields are ignored, so changed copies of one activity still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is KttActivityItem) {
            // TextUtils.equals treats two null activityNo values as equal, so all items without a
            // number match each other.
            TextUtils.equals(
                activityNo,
                other.activityNo
            )
        } else {
            // Null and objects of any other type are never equal.
            false
        }
    }

    override fun hashCode(): Int {
        return activityNo?.hashCode() ?: 0
    }
}
