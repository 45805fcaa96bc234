/*
 * Maps the integer status codes 0 to 6 of a purchase parent order to the string, text color and
 * background drawable used to show that status. Callers find an entry by checking each one with
 * equals(Int?) against a raw code.
 */
package com.xm.kuaituantuan.purchase

import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.DrawableRes
import com.xm.kuaituantuan.groupbuy.StringRes

enum class PurchaseParentStatus(private val status: Int?, val strResId: Int, val colorResId: Int, val drawableResId: Int) {
    //最终状态0初始化1已采购2已发货3部分发货4已关闭5已取消6已推送

    NOT_PURCHASE(0, StringRes.group_buy_purchase_list_parent_status_0, ColorRes.color_gray_bg, DrawableRes.bg_purchase_1),
    PURCHASED(1, StringRes.group_buy_purchase_list_parent_status_1, ColorRes.group_buy_root_sub_menu_router_text, DrawableRes.bg_purchase_0),
    SHIPPING(2, StringRes.group_buy_purchase_list_parent_status_2, ColorRes.color_orange_paoke, DrawableRes.bg_purchase_9),
    /**
     * PART_SHIPPING, CLOSED and CANCEL share NOT_PURCHASE's gray color and background, so only
     * their text tells them apart.
     */
    PART_SHIPPING(3, StringRes.group_buy_purchase_list_parent_status_3, ColorRes.color_gray_bg, DrawableRes.bg_purchase_1),
    CLOSED(4, StringRes.group_buy_purchase_list_parent_status_4, ColorRes.color_gray_bg, DrawableRes.bg_purchase_1),
    CANCEL(5, StringRes.group_buy_purchase_list_parent_status_5, ColorRes.color_gray_bg, DrawableRes.bg_purchase_1),
    PUSHED(6, StringRes.group_buy_purchase_list_parent_status_6, ColorRes.color_orange_paoke, DrawableRes.bg_purchase_9);
    /**
     * This overloads Any.equals rather than overriding it, because the parameter is Int?. Every
     * entry has a non-null status, so null matches no entry, and neither does a code outside 0..6.
     */
    fun equals(status: Int?): Boolean {
        return status == this.status
    }
}
