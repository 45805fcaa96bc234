/*
 * One follower record whose bestName prefers the remark over the nickname.
 */
package com.valdanor.kuaituantuan.data.service

import android.text.TextUtils

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class UserFollowerInfo (
    @SerializedName("user_no") val userNo: String,
    @SerializedName("avatar") val avatar: String,
    @SerializedName("nick_name") val nickName: String?,
    @SerializedName("remark") val remark: String?,
    @SerializedName("type") val type: Int
) {
    /**
     * A null or zero-length remark falls back to nickName, which may also be null; a remark of one
     * space still wins.
     */
    val bestName: String?
        get() = if (TextUtils.isEmpty(remark)) nickName else remark
}
