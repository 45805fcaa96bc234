/*
 * Converts between `UserProfile` and the `NoticeItem`, `UserBasicInfo` and stored
 * `SimpleUserInfoPO` forms by copying uin, avatar and nickname. Each list function maps its
 * elements one to one and keeps their order.
 */
package com.xm.ktt.userinfo

import com.valdanor.kuaituantuan.data.bean.NoticeItem
import notice.UserProfile

object UserInfoMapper {

    fun fromNoticeItems(usrs: List<NoticeItem>) = usrs.map { fromNoticeItem(it) }
    fun fromBasicInfos(usrs: List<UserBasicInfo>) = usrs.map { fromBasicInfo(it) }
    fun toPo(usr: UserProfile) = SimpleUserInfoPO().also {
        it.uin = usr.uin
        it.avatar = usr.avatar
        it.nickname = usr.nickname
    }

    /**
     * Runs `block` on each new PO in list order before it is collected. Because the function is
     * inline, `block` may use a non-local return.
     */
    inline fun toPoListApplying(usrs: List<UserProfile>, block: (SimpleUserInfoPO) -> Unit) = usrs.map {
        toPo(it).also(block)
    }

    fun fromPo(usr: SimpleUserInfoPO) = UserProfile(usr.uin, usr.avatar, usr.nickname)
    fun fromPoList(usrs: List<SimpleUserInfoPO>): List<UserProfile> = usrs.map { fromPo(it) }
    fun fromNoticeItem(usr: NoticeItem) = UserProfile(usr.uin, usr.avatar, usr.nickname)
    fun fromBasicInfo(usr: UserBasicInfo) = UserProfile(usr.uin, usr.avatar, usr.nick_name)
}
