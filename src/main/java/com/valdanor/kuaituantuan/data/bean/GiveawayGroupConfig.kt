package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * Types not listed in giveawayTypes are not shown, so an empty list shows none.
 */
@Keep
class GiveawayGroupConfig(
        /**
         * activity_no
         */
        val activityNo: String? = null,

        /**
         * 商品来源，可多选。
         * 1普通赠送
         * 2团长邀请赠送
         * 4队员赠送
         * 5下单领好物
         * 7量品赠送
         * 8分享领好物
         *
         * 如果不在这个字段里面的，就不需要展示。
         */
        val giveawayTypes: List<Int>? = null
)
