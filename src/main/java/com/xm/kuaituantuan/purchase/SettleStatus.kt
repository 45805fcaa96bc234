package com.xm.kuaituantuan.purchase

import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.DrawableRes
import com.xm.kuaituantuan.groupbuy.StringRes

/**
 * The settlement state of a purchase order, from its pay status (0 to pay, 1 paid, 2 to confirm)
 * and its order status (5 cancelled), with the label, text colour and badge background it shows.
 */
enum class SettleStatus(
    private val payStatus: Int?,
    private val orderStatus: Int?,
    val strResId: Int,
    val colorResId: Int,
    val drawableResId: Int
) {
    CANCEL(null, 5, StringRes.settle_status_cancel, ColorRes.color_gray_bg, DrawableRes.bg_purchase_1),
    TO_PAY(0, null, StringRes.settle_filter_to_pay, ColorRes.color_orange_paoke, DrawableRes.bg_purchase_9),
    TO_CONFIRM(2, null, StringRes.settle_filter_to_confirm, ColorRes.color_orange_paoke, DrawableRes.bg_purchase_9),
    PAYED(1, null, StringRes.settle_status_payed, ColorRes.group_buy_root_sub_menu_router_text, DrawableRes.bg_purchase_0),
    UNKNOWN(null, null, StringRes.settle_status_unknown, ColorRes.color_gray_bg, DrawableRes.bg_purchase_1);

    val isCancel: Boolean
        get() = this == CANCEL

    val isPayed: Boolean
        get() = this == PAYED

    val isToConfirm: Boolean
        get() = this == TO_CONFIRM

    /**
     * A cancelled order matches CANCEL whatever its pay status; the others match on the pay
     * status. UNKNOWN matches nothing.
     */
    fun equals(payStatus: Int?, orderStatus: Int?): Boolean {
        return when {
            this == UNKNOWN -> false
            this.orderStatus != null -> orderStatus == this.orderStatus
            else -> payStatus != null && payStatus == this.payStatus && orderStatus != CANCEL.orderStatus
        }
    }
}
