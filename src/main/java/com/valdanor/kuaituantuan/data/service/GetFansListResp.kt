/*
 * Response wrapping the list of UserFollowerInfo entries under the user_follower_info_volist key.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetFansListResp(
        @SerializedName("user_follower_info_volist")
        val userFollowerList: List<UserFollowerInfo>,
)
