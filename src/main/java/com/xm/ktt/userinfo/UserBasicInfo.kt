/*
 * User fields from the query response; each one is optional and null by default.
 */
package com.xm.ktt.userinfo

import androidx.annotation.Keep

@Keep
class UserBasicInfo(val nick_name: String? = null, val avatar: String? = null, val uin: String? = null)
