package com.xm.kuaituantuan.purchase

import com.valdanor.im.common.utils.ResourceUtils
import com.xm.kuaituantuan.groupbuy.R

/**
 * Ship-status filter of the purchase order list: the parent order status it asks for (see
 * PurchaseParentStatus) and the express tracking status. The labels are the entries of the
 * ship_types array, in the same order.
 */
enum class ShipStatus(
    val pur_parent_item_order_status: Int?,
    val express_track_status: Int?,
    val strResId: Int
) {
    ALL(null, null, R.string.ship_status_all),
    TO_SHIP(1, null, R.string.ship_status_to_ship),
    PART_SHIPPED(3, null, R.string.ship_status_part_shipped),
    SHIPPED(2, null, R.string.ship_status_shipped);

    companion object {
        @JvmStatic
        fun fromLabel(label: String?): ShipStatus =
            values().find { ResourceUtils.getString(it.strResId) == label } ?: ALL
    }
}
