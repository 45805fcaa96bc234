/*
 * Single-activity feed response: the activity and a user info object, both nullable, read from
 * snake_case Gson keys.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.UserInfoVo

@Keep
class QueryActivityFeedsRsp(
        @SerializedName("activity_feed_vo")
        val activityInfo: KttActivityInfo?,
        @SerializedName("user_info_vo")
        val userInfo: UserInfoVo?
)
