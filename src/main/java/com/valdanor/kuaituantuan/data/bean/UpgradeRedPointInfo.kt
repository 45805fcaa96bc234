package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * app升级红点信息
 */
@Keep
class UpgradeRedPointInfo(
    @SerializedName("can_upgrade_app") var canUpgradeApp: Boolean = false, // 是否有升级
    @SerializedName("last_app_version") var lastAppVersion: Int = 0,
    @SerializedName("me_tab_show_red_point") var meTabShowRedPoint: Boolean = false, // 我的tab区域显红点
    @SerializedName("album_setting_show_red_point") var albumSettingShowRedPoint: Boolean = false, // 我的页面，设置页面显示红点
    @SerializedName("about_album_show_red_point") var aboutAlbumShowRedPoint: Boolean = false, // "关于个人账户"显示红点
    @SerializedName("check_update_show_red_point") var checkUpdateShowRedPoint: Boolean = false // "检查更新"显示红点
) : Serializable
