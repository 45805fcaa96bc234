/*
 * Holds profile fields for an album update; all default to null, and under Gson's default settings
 * null fields are omitted, so only non-null fields are serialized.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * fansAudit is a Boolean, the flags are Ints, and lat and lng are Strings; sync_ktt_status is also
 * read back by UpdateSyncKttStatusResult.
 */
@Keep
class UpdatePhotoAlbumInfoReq(
    @SerializedName("nickname")
    var nickname: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("sync_ktt_status")
    var syncKttStatus: Int? = null,
    @SerializedName("introduction")
    var introduction: String? = null,
    @SerializedName("bg_url")
    var bgUrl: String? = null,
    @SerializedName("wechat_id")
    var wechatId: String? = null,
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("position")
    var position: String? = null,
    // 名片展示控制
    @SerializedName("biz_card_show_type")
    var bizCardShowType: Int? = null,
    @SerializedName("uin")
    var uin: String? = null,
    /**
     * 是否启用粉丝审核
     */
    @SerializedName("fans_audit")
    var fansAudit: Boolean? = null,
    @SerializedName("lat")
    var lat: String? = null,
    @SerializedName("lng")
    var lng: String? = null,
) : Serializable
