package adapter

import com.xm.kuaituantuan.help_sell.MallCouponInfo

/**
 * What the first-order coupon list does with a card: edit or delete a coupon not yet running, end a
 * running one.
 */
interface CouponItemListener {
    fun onEdit(position: Int, info: MallCouponInfo)

    fun onDelete(position: Int, info: MallCouponInfo)

    fun onEnd(position: Int, info: MallCouponInfo)
}
