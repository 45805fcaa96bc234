/*
 * Lets the user enter one commission rate and apply it to every goods row of the settings page.
 * BatchSetCommissionDialog parses the typed text into a Double and hands it to whatever
 * AmountCallback was set. CommissionInputCallback then checks the value against the fragment's
 * cap, writes it to all rows through the fragment's adapter, and closes the dialog. setCallback
 * must be called before the user submits, or submission has no effect.
 */
package com.xm.kuaituantuan.help_sell

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.GroupBuyStringIds
import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import ui.binding.EmptyStarListBinding2

/**
 * Holds both the fragment and the dialog, so it can update the goods adapter and then close the
 * dialog.
 */
class CommissionInputCallback(
    private val fragment: CopyIxviLinSettingFragment,
    private val dialog: BatchSetCommissionDialog
) : AmountCallback {
    override fun onAmountChanged(amount: Double) {
        // Only the upper bound is checked here; zero or negative values go straight to the
        // adapter. Example: 150 shows the toast and sets every row to 100.0, while 30 sets every
        // row to 30.0.
        if (amount > CopyIxviLinSettingFragment.Companion.MUlTI_MAX_COMMISSION_RATE) {
            ToastUtils.showToastMessage(
                String.format(
                    AppContextHolder.getContext().getString(StringRes.maxCommissionPercent),
                    "${CopyIxviLinSettingFragment.Companion.MUlTI_MAX_COMMISSION_RATE}"
                )
            )
            // 自动修复为最大值100
            fragment.ixviLinGoodsAdapter?.applyCommissionToAll(CopyIxviLinSettingFragment.Companion.MUlTI_MAX_COMMISSION_RATE.toDouble())
            // After capping, the dialog stays open so the user can see the limit and enter a new
            // value.
            return
        }
        fragment.ixviLinGoodsAdapter?.applyCommissionToAll(amount)
        dialog.dismiss()
    }
}

class BatchSetCommissionDialog(context: Context) :
    SafeDialog(context, GroupBuyStringIds.secondStringId) {
    private var binding: EmptyStarListBinding2? = null

    private var callback: AmountCallback? = null

    init {
        setContentView(GroupBuyLayouts.batchSetCommissionDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // The container is looked up through the window after super.onCreate, once the content
        // view set in init exists.
        val dialogContainer = window?.findViewById<View>(GroupBuyIds.dialogContainer)
        dialogContainer?.setBackgroundResource(ColorRes.dialogBackground)
        // Touches outside the dialog do not close it; the close button calls dismiss.
        setCanceledOnTouchOutside(false)
        binding = findViewById<View>(GroupBuyIds.batchSetRoot)
            ?.let { root -> EmptyStarListBinding2.bind(root) }

        binding?.closeButton?.setOnClickListener { v -> onCloseClick(v) }

        binding?.submitButton?.setOnClickListener { v -> onSubmitClick(v) }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onSubmitClick(v: View) {
        // Ignores a second submit that falls within the throttle's 800 ms gap.
        if (ClickThrottle.isWithinGap(800)) {
            return
        }

        // Empty or non-numeric input is refused here. The value is parsed as a Double, and its
        // range is checked by the callback.
        val inputText = binding?.commissionInput?.text.toString()
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showToastMessage("请输入佣金比例")
            return
        }

        // For example, "12.5" parses to 12.5, while "abc" or "1,5" gives null.
        val amount = inputText.toDoubleOrNull()
        if (amount == null) {
            ToastUtils.showToastMessage("请输入佣金比例")
            return
        }

        // If setCallback was never called, a valid number is silently dropped and the dialog stays
        // open.
        callback?.onAmountChanged(amount)
    }

    fun setCallback(callback: AmountCallback?) {
        this.callback = callback
    }

    companion object
}
