/*
 * Holds one assist mission's data: its initiator, helper records, coupon, status and current
 * versus target helper counts.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

/**
 * Every property defaults to a non-null value, so a no-argument constructor exists.
 */
@Keep
class AidBuyDetailVo(
    var activity_no: String? = "",
    var assist_mission_sn: String? = "",
    var assisted_records: List<AssistedRecord>? = emptyList(),
    var batch_discount_amount: Int? = 0,
    var coupon_info: CouponInfo? = CouponInfo(),
    var current_assistant: Int? = 0,
    var expired_at: String? = "",
    var goods_id: Long? = 0,
    var help_type: Int? = 0,
    var initiator_user_info: InitiatorUserInfo? = InitiatorUserInfo(),
    var status: Int? = 0,
    var target_assistant: Int? = 0
)
