/*
 * Lists the group-buy entries of the user center, each with an icon, a text and red-point count,
 * an optional new-feature badge, a label string and a sort value. The _2 properties turn resource
 * ids into a Drawable or String through ResourceUtils on every read, using the launcher icon when
 * an id is null. getDisplayItems builds the list meant for display.
 */
package com.valdanor.kuaituantuan.user_center.group_buy

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.user_center.DrawableRes2
import com.valdanor.kuaituantuan.user_center.StringResExIds

/**
 * desc, redPointNum and newFeature are vars on enum constants, so a change made anywhere is seen
 * by every user of that constant in the process.
 */
enum class GroupBuyItem(
    @DrawableRes val icon: Int?,
    var desc: String?,
    var redPointNum: Long = 0,
    @DrawableRes var newFeature: Int?,
    @StringRes val labelName: Int,
    val sort: Int
) {
    /**
     * Each sort is a distinct power of two, from 1 shl 0 to 1 shl 10 with 1 shl 7 unassigned, so
     * values can be combined as bit flags.
     */
    MyActivity(
        DrawableRes2.myActivity,
        "",
        0,
        null,
        StringResExIds.myActivityLabel,
        1 shl 0
    ),
    ActivityMini(
        DrawableRes2.activityMini,
        "",
        0,
        null,
        StringResExIds.activityMiniLabel,
        1 shl 1
    ),
    GoodsVerification(
        DrawableRes2.goodsVerification,
        "",
        0,
        null,
        StringResExIds.goodsVerificationLabel,
        1 shl 2
    ),
    SiteManager(
        DrawableRes2.siteManager,
        "",
        0,
        null,
        StringResExIds.siteManagerLabel,
        1 shl 3
    ),
    PointsMall(
        DrawableRes2.pointsMall,
        "",
        0,
        null,
        StringResExIds.pointsMallLabel,
        1 shl 4
    ),
    ShareOrderManager(
        DrawableRes2.shareOrderManager,
        "",
        0,
        null,
        StringResExIds.shareOrderManagerLabel,
        1 shl 5
    ),
    Input(
        DrawableRes2.input,
        "",
        0,
        null,
        StringResExIds.inputLabel,
        1 shl 6
    ),
    /**
     * ShareCoupon is the only constant that sets a newFeature badge.
     */
    ShareCoupon(
        DrawableRes2.shareCoupon,
        "",
        0,
        DrawableRes2.newBadge,
        StringResExIds.shareCouponLabel,
        1 shl 8
    ),
    MySupplier(
        DrawableRes2.mySupplier,
        "",
        0,
        null,
        StringResExIds.mySupplierLabel,
        1 shl 9
    ),
    CustomerService(
        DrawableRes2.customerService,
        "",
        0,
        null,
        StringResExIds.customerServiceLabel,
        1 shl 10
    );

    val icon_2: Drawable
        get() = ResourceUtils.getDrawable(icon ?: DrawableRes2.ic_launcher)

    val labelName_2: String
        get() = ResourceUtils.getString(labelName)

    /**
     * With newFeature null this still returns the launcher drawable, so newFeature itself tells
     * whether a badge exists.
     */
    val newFeature_2: Drawable
        get() = ResourceUtils.getDrawable(newFeature ?: DrawableRes2.ic_launcher)

    companion object {
        // Returns a new mutable list in declaration order without ShareCoupon, which gives nine of
        // the ten constants.
        fun getDisplayItems(): List<GroupBuyItem> {
            val items = mutableListOf<GroupBuyItem>()
            items.addAll(values())
            items.remove(ShareCoupon)
            return items
        }
    }
}
