/*
 * Holds one share task record that Gson maps to and from JSON with snake_case keys, and that can
 * also go through Java serialization.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AutoTaskInfo(
    @SerializedName("_id")
    var _id: Int? = null,
    @SerializedName("uuid")
    var uuid: String? = null,
    @SerializedName("moments_id_list")
    var momentsIdList: ArrayList<String>? = null,
    @SerializedName("status")
    var status: Int? = 0,
    @SerializedName("failed_moments_id_list")
    var failedMomentsIdList: ArrayList<String>? = null,
    @SerializedName("is_timer_task")
    var isTimerTask: Boolean? = true,
    @SerializedName("send_time")
    var sendTime: Long? = null,
    @SerializedName("create_time")
    var createTime: Long? = null,
    @SerializedName("account_name")
    var accountName: String? = "",
    @SerializedName("account_type")
    var accountType: Int? = -1,
    @SerializedName("share_speed_type")
    var shareSpeedType: Int? = 1,
    @SerializedName("share_speed_value")
    var shareSpeedValue: Long? = 0,
    @SerializedName("share_order_type")
    var shareOrderType: Int? = 0,
    @SerializedName("text_anti_fold")
    var textAntiFold: Boolean? = true,
    @SerializedName("pic_anti_compress")
    var picAntiCompress: Boolean? = true,
    @SerializedName("first_pic_add_qrcode_type")
    var firstPicAddQrcodeType: Int? = 2,
    @SerializedName("finish_play_sounds")
    var finishPlaySounds: Boolean? = false
):Serializable {
}
