/*
 * Response body whose JSON field user_no maps to userNo; @Keep stops shrinkers from removing or
 * renaming it.
 */
package com.valdanor.kuaituantuan.user.info.impl

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class UserBaseInfo(@SerializedName("user_no") val userNo: String? = null) : Serializable
