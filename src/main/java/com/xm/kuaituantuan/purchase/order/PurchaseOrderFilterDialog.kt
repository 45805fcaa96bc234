package com.xm.kuaituantuan.purchase.order

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.DateTimeUtils2
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.ShipStatus

/**
 * Bottom sheet with every filter of the purchase order list. Picks are made on a copy of the
 * current result and handed to the listener only on confirm.
 */
class PurchaseOrderFilterDialog(
    activity: Activity,
    private val title: String,
    current: PickResult,
    private val listener: (PickResult) -> Unit
) : SafeBottomSheetDialog(activity) {

    /** 售后 / 取消 filter. */
    enum class SaleOption(val afterSaleStatus: Int?, val cancelStatus: Int?, val strResId: Int) {
        ALL(null, null, R.string.purchase_filter_all),
        AFTER_SALE(1, null, R.string.purchase_filter_after_sale),
        NOT_CANCELLED(null, 0, R.string.purchase_filter_not_cancelled),
        CANCELLED(null, 1, R.string.purchase_filter_cancelled)
    }

    enum class RemarkOption(val remarkType: Int?, val strResId: Int) {
        ALL(null, R.string.purchase_filter_all),
        HAS_REMARK(1, R.string.purchase_filter_has_remark),
        NO_REMARK(0, R.string.purchase_filter_no_remark)
    }

    enum class TimeOption(val timeType: Int?, val strResId: Int) {
        ORDER_TIME(1, R.string.purchase_filter_order_time),
        PUSH_TIME(2, R.string.purchase_filter_push_time)
    }

    class PickResult(
        var shipStatus: ShipStatus = ShipStatus.ALL,
        var saleOption: SaleOption = SaleOption.ALL,
        var remarkOption: RemarkOption = RemarkOption.ALL,
        var timeOption: TimeOption = TimeOption.ORDER_TIME,
        var dateOption: PickDateOption = PickDateOption.All
    ) {
        fun update(other: PickResult) {
            shipStatus = other.shipStatus
            saleOption = other.saleOption
            remarkOption = other.remarkOption
            timeOption = other.timeOption
            dateOption = other.dateOption
        }

        fun isDefault(): Boolean = shipStatus == ShipStatus.ALL && saleOption == SaleOption.ALL &&
                remarkOption == RemarkOption.ALL && timeOption == TimeOption.ORDER_TIME &&
                dateOption == PickDateOption.All

        override fun toString(): String =
            "PickResult(shipStatus=$shipStatus, saleOption=$saleOption, remarkOption=$remarkOption, " +
                    "timeOption=$timeOption, dateOption=$dateOption)"
    }

    private val picked = PickResult().apply { update(current) }
    private val dateOptions = listOf(PickDateOption.All, PickDateOption.Today, PickDateOption.Yesterday, PickDateOption.Week)
    private val groups = mutableListOf<Pair<RadioGroup, () -> Int>>()

    init {
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            text = title
            textSize = 16f
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
        })
        addSection(root, R.string.ship_status_dialog_title, ShipStatus.values().map { it.strResId },
            { picked.shipStatus.ordinal }) { picked.shipStatus = ShipStatus.values()[it] }
        addSection(root, R.string.purchase_filter_sale_title, SaleOption.values().map { it.strResId },
            { picked.saleOption.ordinal }) { picked.saleOption = SaleOption.values()[it] }
        addSection(root, R.string.purchase_filter_remark_title, RemarkOption.values().map { it.strResId },
            { picked.remarkOption.ordinal }) { picked.remarkOption = RemarkOption.values()[it] }
        addSection(root, R.string.purchase_filter_time_title, TimeOption.values().map { it.strResId },
            { picked.timeOption.ordinal }) { picked.timeOption = TimeOption.values()[it] }
        addSection(root, R.string.purchase_filter_date_title, dateOptions.map { it.desc },
            { dateOptions.indexOf(picked.dateOption).coerceAtLeast(0) }) { pickDate(dateOptions[it]) }

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, padding, 0, 0)
        }
        buttons.addView(button(R.string.purchase_filter_reset, Color.parseColor("#F5F5F5"), Color.BLACK) {
            picked.update(PickResult())
            groups.forEach { (group, selected) -> group.check(group.getChildAt(selected()).id) }
        })
        buttons.addView(button(R.string.purchase_filter_confirm, Color.parseColor("#07C160"), Color.WHITE) {
            listener(picked)
            dismiss()
        })
        root.addView(buttons)
        setContentView(root)
    }

    private fun pickDate(option: PickDateOption) {
        when (option) {
            PickDateOption.Today -> option.setDate(DateTimeUtils2.getTodayRange())
            PickDateOption.Yesterday -> option.setDate(DateTimeUtils2.getYesterdayRange())
            PickDateOption.Week -> option.setDate(DateTimeUtils2.getThisWeekRange())
            else -> option.setDate(android.util.Pair<Long?, Long?>(null, null))
        }
        picked.dateOption = option
    }

    private fun addSection(root: LinearLayout, titleRes: Int, labels: List<Int>, selected: () -> Int, onPick: (Int) -> Unit) {
        root.addView(TextView(context).apply {
            setText(titleRes)
            textSize = 14f
            setTextColor(Color.DKGRAY)
            setPadding(0, (12 * context.resources.displayMetrics.density).toInt(), 0, 0)
        })
        val group = RadioGroup(context).apply { orientation = RadioGroup.HORIZONTAL }
        labels.forEachIndexed { index, label ->
            group.addView(RadioButton(context).apply {
                id = android.view.View.generateViewId()
                setText(label)
                textSize = 13f
                setOnClickListener { onPick(index) }
            })
        }
        group.check(group.getChildAt(selected()).id)
        groups.add(group to selected)
        root.addView(group)
    }

    private fun button(textRes: Int, background: Int, textColor: Int, onClick: () -> Unit): TextView =
        TextView(context).apply {
            setText(textRes)
            gravity = Gravity.CENTER
            textSize = 15f
            setTextColor(textColor)
            setBackgroundColor(background)
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                height = (44 * context.resources.displayMetrics.density).toInt()
            }
            setOnClickListener { onClick() }
        }
}
