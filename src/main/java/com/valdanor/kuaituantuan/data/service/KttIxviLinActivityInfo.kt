/*
 * Feed entry with type and sub-type codes, a serial and three nullable payloads: activityV2 read
 * from activity_feeds, activity, and combination. Nothing here links the codes to which payload is
 * set, so callers must null-check each one.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.KttActivityInfoV2

@Keep
class KttIxviLinActivityInfo constructor(
    @SerializedName("feed_type_code")
    val feedsTypeCode: Int?,
    @SerializedName("feed_sub_type_code")
    val feedsSubTypeCode: Int?,
    @SerializedName("feed_sn")
    val feedSn: String?,
    @SerializedName("activity_feeds")
    val activityV2: KttActivityInfoV2?,
    @SerializedName("activity")
    val activity: KttActivityInfo?,
    @SerializedName("combination")
    val combination: KttCombinationActivityInfo?
) {

}
