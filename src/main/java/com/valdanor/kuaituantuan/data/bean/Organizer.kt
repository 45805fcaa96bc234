/*
 * Holds a flat record of read-only, nullable values, several of them typed by other beans, and has
 * no behaviour of its own. A missing value defaults to null, except the Boolean flags, which
 * default to false.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class Organizer(
    val captainIntroStatus: Int? = null,
    val waterMarkSetting: WaterMarkSetting? = null,
    val userName: String? = null,
    val weChatQrcode: String? = null,
    val supplyIntroPreviewVo: IntroPreview? = null,
    val prizeDeco: Map<String, PrizeDecoMapValueItem>? = null,
    val captainIntroPreview: IntroPreview? = null,
    val groupVideoDownloadMod: Int? = null,
    val userNo: String? = null,
    val isAdmin: Int? = null,
    val avatarFrame: String? = null,
    val isGroupAdmin: Boolean? = false,
    val subscribed: Boolean? = false,
    val showIxviLinSection: Boolean? = false,
    val tagList: List<Any>? = null,
    val markExtInfo: List<MarkExtInfoItem>? = null,
    val sideBarType: Int? = null,
    val isShowFansStat: Boolean? = false,
    val showCaptainIntroSection: Boolean? = false,
    val showSupplyIntro: Boolean? = false,
    val supplyIntroStatus: Int? = null,
    val avatar: String? = null,
    val mallEntranceSetting: MallEntranceSetting? = null,
    val ixviLinCntTxt: String? = null,
    val weChatId: String? = null,
    val ixviLinAvatar: List<String>? = null,
    val themeBgUrl: String? = null,
    val prizeNos: List<Int>? = null,
    val showCaptainIntro: Boolean? = false,
    val themeSubBgUrl: String? = null
)
