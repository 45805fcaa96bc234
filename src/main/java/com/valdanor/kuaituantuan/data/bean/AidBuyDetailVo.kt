/*
 * Holds assist-purchase details read from camelCase keys: initiator, assist progress counts,
 * records, expiry and coupon. Unlike ActionResultResp, it is not Serializable.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class AidBuyDetailVo(

	val initiatorUserInfo: UserInfo? = null,

	val activityNo: String? = null,

	val batchDiscountAmount: Long? = null,

	val assistedRecords: List<AssistedRecordsItem?>? = null,

	val assistMissionSn: String? = null,

	val targetAssistant: Int? = null,

	val goodsId: Long? = null,

	val expiredAt: String? = null,

	val helpType: Int? = null,

	val currentAssistant: Int? = null,

	val status: Int? = null,

	val couponInfo: CouponInfo? = null
)
