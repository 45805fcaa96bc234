/*
 * Shows a dialog with the details of one red packet. The title is built from its usable range and
 * event type, and the rows depend on whether it is a mall-normal coupon. The close button
 * dismisses the dialog. The action button runs a replaceable listener, which by default also
 * dismisses. Both buttons are throttled. show swallows and logs any exception from showing the
 * window.
 */
package com.xm.kuaituantuan.help_sell

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.GroupBuyStringIds
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.bean.CouponType
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import java.math.BigDecimal
import java.math.RoundingMode

class SurpriseRedPacketInfoDialog(context: Context, private val redPacketInfo: RedPacketInfo) : SafeDialog(context, GroupBuyStringIds.secondStringId) {

    companion object {}

    init {
        setContentView(GroupBuyLayouts.dialogSurpriseRedPacketInfo)
    }

    /**
     * Read only when the action button is tapped, so setActionListener takes effect whenever it is
     * called before a tap. A custom listener must dismiss the dialog itself if that is wanted.
     */
    private var actionListener : View.OnClickListener = View.OnClickListener { dismissDialog(it) }

    private fun dismissDialog(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        if (ClickThrottle.isWithinGap(800L)) return
        dismiss()
    }

    private fun onActionClick(view: View) {
        if (ClickThrottle.isWithinGap(800L)) return
        actionListener.onClick(view)
    }

    fun setActionListener(actionListener: View.OnClickListener){
        this.actionListener = actionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.findViewById<View>(GroupBuyIds.dialogContainer)?.setBackgroundResource(ColorRes.dialogBackground)

        // Tapping outside the dialog does not close it, which leaves the close and action buttons
        // as the way to dismiss it.
        setCanceledOnTouchOutside(false)

        // 设置标题
        var dialogTitle = AppContextHolder.getContext().getString(if (redPacketInfo.usable_range != 0)StringRes.usableRangeDefault else StringRes.usableForCurrentActivity)
        if (redPacketInfo.event_type != null) {
            // Both ELEVEN types add the same eleven suffix, and any other non-null type adds the
            // normal suffix. A null event_type adds nothing.
            dialogTitle += "，" + if (redPacketInfo.event_type == CouponType.ELEVEN_LUCKY.code)AppContextHolder.getContext().getString(
                StringRes.elevenCouponSuffix)
            else if (redPacketInfo.event_type == CouponType.ELEVEN_NORMAL.code) AppContextHolder.getContext().getString(StringRes.elevenCouponSuffix)
                else AppContextHolder.getContext().getString(StringRes.normalCouponSuffix)
        }
        findViewById<android.widget.TextView>(GroupBuyIds.titleText)?.text = dialogTitle

        // 设置红包信息
        if (redPacketInfo.event_type == CouponType.MALL_NORMAL.code) {
            findViewById<View>(GroupBuyIds.perAmountRow)?.visibility = View.VISIBLE
            findViewById<android.widget.TextView>(GroupBuyIds.perAmountLabel)?.text = AppContextHolder.getContext().getString(StringRes.perAmountLabelText)
            // The per-amount value is the budget divided by the count, rounded HALF_UP to 2 places
            // with trailing zeros stripped. For example, 10/3 gives 3.33, 10/4 gives 2.5 and 10/5
            // gives 2. A null budget is read as 0 and a null count as 1.
            findViewById<android.widget.TextView>(GroupBuyIds.perAmountValue)?.text =
                BigDecimal(redPacketInfo.total_budget_amount_desc ?: "0").divide(BigDecimal(redPacketInfo.total_num ?: 1), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
            findViewById<android.widget.TextView>(GroupBuyIds.countLabel)?.text = AppContextHolder.getContext().getString(StringRes.mallCountLabelText)
            findViewById<android.widget.TextView>(GroupBuyIds.countValue)?.text = (redPacketInfo.total_num ?: 0).toString()
            findViewById<android.widget.TextView>(GroupBuyIds.totalLabel)?.text = "合计"
            findViewById<android.widget.TextView>(GroupBuyIds.totalValue)?.text = "¥"+ redPacketInfo.total_budget_amount_desc
        }
        else {
            // For other types the per-amount row is hidden, and only the count and total budget
            // are shown.
            findViewById<View>(GroupBuyIds.perAmountRow)?.visibility = View.GONE
            findViewById<android.widget.TextView>(GroupBuyIds.countLabel)?.text = AppContextHolder.getContext().getString(StringRes.countLabelText)
            findViewById<android.widget.TextView>(GroupBuyIds.countValue)?.text = (redPacketInfo.total_num ?: 0).toString()
            findViewById<android.widget.TextView>(GroupBuyIds.totalLabel)?.text = AppContextHolder.getContext().getString(StringRes.totalBudgetLabelText)
            findViewById<android.widget.TextView>(GroupBuyIds.totalValue)?.text = "¥"+ redPacketInfo.total_budget_amount_desc
        }

        // 设置关闭按钮点击事件
        findViewById<View>(GroupBuyIds.closeButton)?.setOnClickListener { onCloseClick(it) }

        // 设置操作按钮点击事件
        findViewById<View>(GroupBuyIds.actionButton)?.setOnClickListener { onActionClick(it) }
    }

    /**
     * Any exception from super.show is logged at info level, with an empty message if it has none,
     * and is not rethrown, so callers never see a failure to show.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            PLog.i("SurpriseRedPacketInfoDialog", e.message ?: "")
        }
    }
}
