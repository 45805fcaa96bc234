/*
 * Maps UserProfile records to UserInfo. The list form keeps the input order and returns an empty
 * list for null.
 */
package com.valdanor.im.sdk.pdd_main

import com.valdanor.pinduoduo.datasdk.model.UserInfo
import notice.UserProfile

object UserInfoConvert {

    @JvmStatic
    fun simpleUsr2UserInfo(info: UserProfile): UserInfo = UserInfo().apply {
        // uin becomes uniqueId; avatar and nickname copy under the same names.
        uniqueId = info.uin
        avatar = info.avatar
        nickname = info.nickname
    }

    @JvmStatic
    fun simpleUsrList2UserInfoList(usrs: List<UserProfile>?): List<UserInfo> {
        if (usrs != null) {
            val list = ArrayList<UserInfo>(usrs.size)
            for (info in usrs) {
                list.add(simpleUsr2UserInfo(info))
            }
            return list
        }
        return ArrayList()
    }
}
