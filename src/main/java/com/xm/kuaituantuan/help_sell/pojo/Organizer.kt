/*
 * Holds an organizer's profile, flags and display settings as nullable mutable fields, each with a
 * default, so any argument left out of the constructor still gets a value.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class Organizer(
    var avatar: String?="",
    var captainIntroStatus: Int?=0,
    var groupVideoDownloadMod: Int?=0,
    var isAdmin: Int?=0,
    var isEnterpriseTagUser: Boolean?=false,
    var isGroupAdmin: Boolean?=false,
    var isOfficialShowUser: Boolean?=false,
    var isShowFansStat: Boolean?=false,
    var mallDelIntercept: Boolean?=false,
    var mallEntranceSetting: MallEntranceSetting?= MallEntranceSetting(),
    var prizeNos: List<Any?>?= emptyList(),
    var remark: String?="",
    var showCaptainIntro: Boolean?=false,
    var showCaptainIntroSection: Boolean?=false,
    var showIxviLinSection: Boolean?=false,
    var showSupplyIntro: Boolean?=false,
    var sideBarType: Int?=0,
    var subscribed: Boolean?=false,
    var supplyIntroStatus: Int?=0,
    var tagList: List<Tag?>?= emptyList(),
    var userName: String?="",
    var userNo: String?="",
    var waterMarkSetting: WaterMarkSetting?= WaterMarkSetting(),
)
