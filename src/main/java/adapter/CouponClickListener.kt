package adapter

import com.xm.kuaituantuan.help_sell.MallCouponInfo

/**
 * Button taps of a coupon card (CouponHolder): cancel and confirm on a coupon not yet running, end
 * on a running one.
 */
interface CouponClickListener {
    fun onCancelClick(position: Int, info: MallCouponInfo)

    fun onConfirmClick(position: Int, info: MallCouponInfo)

    fun onEndClick(position: Int, info: MallCouponInfo)
}
