/*
 * Binds one red-packet record to a list row built from an inflated InfoPanelBinding, setting the
 * row background, two labels, an action button and three value fields. The adapter calls bind with
 * the record, its position and an optional listener. The record's status picks both the row
 * background and which of three button looks and click handlers the button gets. The click
 * handlers pass the bound position and record to the listener after a throttle check, and every
 * resource is resolved through the application context on each bind.
 */
package app.ixvilin.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ixvilin.adapter.RedPacketListener
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.DrawableRes
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.RedPacketInfo
import com.xm.kuaituantuan.help_sell.bean.CouponType
import com.valdanor.kuaituantuan.baseview.BindingViewHolder
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import ui.binding.InfoPanelBinding

/**
 * 红包列表 - vh
 */
class RedPacketViewHolder(val parent: ViewGroup) :
    BindingViewHolder<InfoPanelBinding>(
        InfoPanelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
    /**
     * Public alias of the same binding object, so callers outside the holder can reach the row's
     * views.
     */
    val itemBinding: InfoPanelBinding = binding

    // Application context, looked up on every access
    private val ctx: Context
        get() = AppContextHolder.getContext()

    fun bind(
        redPacketInfo: RedPacketInfo,
        position: Int,
        listener: RedPacketListener?
    ) {
        // Only status 1 gets the ended background; 0 and any other value use the normal one, which
        // differs from the three-way split of the button below.
        binding.row.background = ctx.getDrawable(
            if (redPacketInfo.status == 1) {
                DrawableRes.itemBackgroundEnded
            } else {
                DrawableRes.itemBackground
            }
        )
        // Only an exact match of event_type with CouponType.MALL_NORMAL.code gets the mall label;
        // every other code falls back to the default label.
        binding.valueTwo.text = ctx.getString(
            if (redPacketInfo.event_type == CouponType.MALL_NORMAL.code) {
                StringRes.mallNormalCouponLabel
            } else {
                StringRes.defaultCouponLabel
            }
        )

        // usable_range 0 picks one label and any other value, including negatives, picks the
        // other.
        binding.valueFive.text = ctx.getString(
            if (redPacketInfo.usable_range == 0) {
                StringRes.usableRangeZeroLabel
            } else {
                StringRes.usableRangeOtherLabel
            }
        )

        // Status 0 shows an end button that reports onItemClick, status 1 shows a label whose
        // click listener is cleared here, and any other status shows a delete button that reports
        // onItemDelete.
        when (redPacketInfo.status) {
            0 -> {
                binding.nameText.text = "结束"
                binding.nameText.setTextColor(ctx.getColor(ColorRes.endButtonText))
                binding.nameText.background = ctx.getDrawable(DrawableRes.endButtonBackground)
                // The lambda captures this call's position and record, so a click reports the
                // position from bind time; each rebind installs a fresh lambda.
                binding.nameText.setOnClickListener { view ->
                    this.onEndClick(listener, position, redPacketInfo, view)
                }
            }

            1 -> {
                binding.nameText.text = "已结束"
                binding.nameText.setTextColor(ctx.getColor(ColorRes.endButtonText))
                binding.nameText.background = ctx.getDrawable(DrawableRes.endedButtonBackground)
                // Clearing is needed because a recycled row may still hold the end or delete
                // handler from an earlier record.
                binding.nameText.setOnClickListener(null)
            }

            else -> {
                binding.nameText.text = "删除"
                binding.nameText.setTextColor(ctx.getColor(ColorRes.deleteButtonText))
                binding.nameText.background = ctx.getDrawable(DrawableRes.deleteButtonBackground)
                binding.nameText.setOnClickListener { view ->
                    this.onDeleteClick(listener, position, redPacketInfo, view)
                }
            }
        }

        // A null budget description shows an empty string, not "null".
        binding.valueOne.text = redPacketInfo.total_budget_amount_desc ?: ""
        // Null counts show "0", so the count fields are never blank.
        binding.valueFour.text = redPacketInfo.total_num?.toString() ?: 0.toString()
        binding.valueThree.text = redPacketInfo.send_num?.toString() ?: 0.toString()
    }

    private fun onEndClick(
        listener: RedPacketListener?,
        position: Int,
        redPacketInfo: RedPacketInfo,
        view: View
    ) {
        // When ClickThrottle.isWithinGap(800L) reports true, the tap is dropped before reaching
        // the listener.
        if (ClickThrottle.isWithinGap(800L)) {
            return
        }
        // With a null listener the tap does nothing.
        listener?.onItemClick(position, redPacketInfo)
    }

    private fun onDeleteClick(
        listener: RedPacketListener?,
        position: Int,
        redPacketInfo: RedPacketInfo,
        view: View
    ) {
        // Uses the same 800 ms throttle check as the end button before reporting a delete.
        if (ClickThrottle.isWithinGap(800L)) {
            return
        }
        listener?.onItemDelete(position, redPacketInfo)
    }
}
