/*
 * Fills one coupon row: its background, amount text, validity and scope line, received progress,
 * and an action area chosen by `status`. A `status` of 1 shows a plain ended label that does
 * nothing when tapped. A `status` of 0 shows the single `titleText` button, which reports
 * `onEndClick`. Any other status shows cancel and confirm buttons, which report `onCancelClick`
 * and `onConfirmClick`. Every tap handler first checks `ClickThrottle.isWithinGap(800)`, then
 * hands the bound position and item to the optional listener. Resources come from
 * `AppContextHolder`'s context, not from `parentView`.
 */
package app.ixvilin.holder

import adapter.CouponClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.DrawableRes
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.MallCouponInfo
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import ui.binding.ButtonsPanelBinding

class CouponHolder(val parentView: ViewGroup) : BindingViewHolder<ButtonsPanelBinding>(
    ButtonsPanelBinding.inflate(LayoutInflater.from(parentView.context), parentView, false)
) {

    /**
     * The holder is reused for different items, so each branch below sets the visibility of all
     * three action views and the `titleText` listener. This keeps state from an earlier item from
     * leaking into the new one.
     */
    fun bind(mallCouponItem: MallCouponInfo, position: Int, listener: CouponClickListener?) {
        // Only `status` 1 gets `bg_coupon_ended`; 0, 2 or any other value gets `bg_coupon_normal`.
        binding.buttonBar.background = AppContextHolder.getContext().getDrawable(
            when {
                mallCouponItem.status != 1 -> DrawableRes.bg_coupon_normal
                else -> DrawableRes.bg_coupon_ended
            }
        )

        // A null `coupon_amount_desc` is formatted as an empty string instead of failing.
        binding.rightText.text = String.format(
            AppContextHolder.getContext().getString(StringRes.member_discount_amount),
            mallCouponItem.coupon_amount_desc ?: ""
        )

        // A `usable_range` of 0 picks the homepage-wide scope text, and any nonzero value picks
        // the this-group-buy-only text. The `duration` value is inserted as it is.
        binding.leftText.text = "有效期${mallCouponItem.duration}天，" + when {
            mallCouponItem.usable_range != 0 -> "仅限本团购使用"
            else -> "主页全部团购通用"
        }

        // Null counts show as 0. For example, received null and total 50 format as 0 and 50 in
        // `receive_progress`.
        binding.messageText.text = String.format(
            AppContextHolder.getContext().getString(StringRes.receive_progress),
            mallCouponItem.coupon_received_num ?: 0,
            mallCouponItem.coupon_total_num ?: 0
        )

        // Example: status 1 → ended label; status 0 → end button; status 2 → cancel and confirm
        // buttons.
        when {
            mallCouponItem.status != 1 -> {
                when {
                    mallCouponItem.status != 0 -> {
                        binding.cancelButton.visibility = View.VISIBLE
                        binding.confirmButton.visibility = View.VISIBLE
                        binding.titleText.visibility = View.GONE
                        binding.cancelButton.setOnClickListener {
                            // A tap that `ClickThrottle` reports as within the 800 gap is dropped,
                            // so rapid double taps trigger at most one callback.
                            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
                            listener?.onCancelClick(position, mallCouponItem)
                        }
                        binding.confirmButton.setOnClickListener {
                            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
                            listener?.onConfirmClick(position, mallCouponItem)
                        }
                    }
                    else -> {
                        binding.cancelButton.visibility = View.GONE
                        binding.confirmButton.visibility = View.GONE
                        binding.titleText.visibility = View.VISIBLE
                        binding.titleText.background = AppContextHolder.getContext().getDrawable(DrawableRes.bg_end_button)
                        binding.titleText.setTextColor(AppContextHolder.getContext().getColor(ColorRes.endButtonText))
                        binding.titleText.setText("结束")
                        // This listener stays on `titleText` until the status-1 branch clears it.
                        binding.titleText.setOnClickListener {
                            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
                            listener?.onEndClick(position, mallCouponItem)
                        }
                    }
                }
            }
            else -> {
                binding.cancelButton.visibility = View.GONE
                binding.confirmButton.visibility = View.GONE
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.background = AppContextHolder.getContext().getDrawable(ColorRes.ended_label_bg)
                binding.titleText.setTextColor(AppContextHolder.getContext().getColor(ColorRes.ended_label_text))
                binding.titleText.setText("已结束")
                // Clears any end-click handler left from an earlier binding, so an ended row
                // ignores taps.
                binding.titleText.setOnClickListener(null)
            }
        }
    }
}
