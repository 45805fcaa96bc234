/*
 * Bundles assist-mission detail with help count and price, a subscribe flag and a QR code string.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class BoostDiscountVo(
    var aid_buy_detail_vo: AidBuyDetailVo? = AidBuyDetailVo(),
    var boost_subscribe: Boolean? = false,
    var help_num: Int? = 0,
    var help_price: Int? = 0,
    var help_type: Int? = 0,
    var owner_group_qr_code: String? = ""
)
