/*
 * Holds one purchased activity's price range, latest order time, highest participant number,
 * supplier and title; every field is nullable but defaults to zero, an empty string or a new
 * SupplierUserInfo.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

@Keep
class PurchasedActivityInfo(
    var goods_max_price: Int? = 0,
    var goods_min_price: Int? = 0,
    var order_time_max:Long? = 0L,
    var participate_no_max:Int? = 0,
    var supplier_user_info:SupplierUserInfo? = SupplierUserInfo(),
    var supply_activity_no:String? = "",
    var title:String? = ""
)
