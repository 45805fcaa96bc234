/*
 * Shows a bottom-sheet filter for a user's moments with label choice and a date range, plus price
 * bounds and six single-choice chip groups when the album belongs to the logged-in user. onCreate
 * wires the views and restores the last applied conditions from the view model into fields and
 * selections. It then draws the chips from options and selections. Chips, pickers and price fields
 * only change the dialog's own fields. Confirm validates them, builds a FilterConditions, hands it
 * to the view model and dismisses; reset clears the same state and redraws the chips.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apm.file.SensitiveApiGuard
import app.util.bundle.createBundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.DatePickerType
import com.valdanor.kuaituantuan.baseview.KttDatePickerDialog
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.FilterConditions
import com.valdanor.router.Router
import compat.ColorCompat
import edittext.filter.DecimalInputFilter
import edittext.filter.EditTextLengthFilter
import app.info.LoginSession
import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * personalCurUin is compared with the logged-in uin throughout: on a match the owner-only price
 * fields and chip groups are shown and sent, otherwise they stay hidden and empty. keywords is
 * passed unchanged to the moments query on confirm.
 */
class MomentsFilterDialog(
    context: Context,
    private val fragment: Fragment,
    val personalCurUin: String,
    private val viewModel: PersonalViewModel,
    private val keywords: String? = null
) : SafeBottomSheetDialog(context) {
    /**
     * Epoch milliseconds from the date pickers or from restored conditions; null means no bound
     * and is sent as null.
     */
    private var startTime: Long? = null
    private var endTime: Long? = null

    /**
     * Prices in cents, filled only on confirm by multiplying the typed amount by 100; they are not
     * updated while the user types.
     */
    private var minPrice: Long? = null
    private var maxPrice: Long? = null

    /**
     * One string array per chip group, in the order that selections, buildOptionViews and the
     * confirm loop all index by: 0 price type, 1 sale status, 2 share time, 3 visibility, 4
     * source, 5 cost template. For other users it is empty, so no chips are built and the confirm
     * loop has nothing to read.
     */
    private val options: Array<Array<String>> = if (personalCurUin == LoginSession.getUin()) {
        arrayOf(
            arrayOf(
                context.getString(StringRes.price_filter_protect),
                context.getString(StringRes.price_filter_non_protect)
            ),
            arrayOf(
                context.getString(StringRes.status_filter_all),
                context.getString(StringRes.status_filter_selling),
                context.getString(StringRes.status_filter_sold)
            ),
            arrayOf(
                context.getString(StringRes.time_filter_all),
                context.getString(StringRes.time_filter_2),
                context.getString(StringRes.time_filter_4),
                context.getString(StringRes.time_filter_6),
                context.getString(StringRes.time_filter_8)
            ),
            arrayOf(
                context.getString(StringRes.visibility_filter_public),
                context.getString(StringRes.visibility_filter_friends_only)
            ),
            arrayOf(
                context.getString(StringRes.source_phone),
                context.getString(StringRes.source_computer)
            ),
            arrayOf(
                context.getString(StringRes.has_cost),
                context.getString(StringRes.no_cost)
            )
        )
    } else {
        arrayOf()
    }

    /**
     * Chosen chip index per group, parallel to options; -1 means nothing chosen and becomes a null
     * condition on confirm.
     */
    private val selections: Array<Int> = Array(options.size) { -1 }  // 0-based
    /**
     * Pattern shared by both date pickers and by the text shown for restored start and end times,
     * so both show the same form.
     */
    private var dateFormat: String = "yyyy-MM-dd"

    init {
        setContentView(LayoutRes2.dialog_filter_moments)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.findViewById<View?>(ViewIds.design_bottom_sheet)?.setBackgroundResource(ColorDrawableRes.bottom_sheet_bg)
        // The sheet opens fully expanded and is not hideable, so a downward drag does not close
        // it.
        val behavior = BottomSheetBehavior.from(
            window!!.findViewById(ViewIds.design_bottom_sheet)
        )
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
        val rvCategories = findViewById<RecyclerView>(ViewIds.rv_categories)!!
        val tvTagNum = findViewById<TextView>(ViewIds.tv_tag_num)!!
        rvCategories.layoutManager = LinearLayoutManager(context)
        val adapter = CategoryAdapter(context)
        // 选择标签成功
        val callback = object : LifecycleReceiver(fragment.lifecycle) {
            // Result from the label page opened under code 6: requestCode 5 carries the full
            // chosen ID list under CHOSEN_LABELS, which replaces the adapter's selection and
            // refreshes the count.
            override fun onReceiveResult(requestCode: Int, resultData: Bundle?) {
                if (requestCode == 5 && resultData != null) {
                    @Suppress("UNCHECKED_CAST")
                    val newList = resultData.get("CHOSEN_LABELS") as ArrayList<String>;
                    PLog.i("SafeBottomSheetDialog", newList.toString())
                    adapter.setSelectedLabelIds(newList)
                    tvTagNum.text = adapter.selectedLabelIds.size.toString()
                }
            }
        }

        // Created before the adapter's receiver because that receiver puts it into the bundle for
        // the label page, which reports back through it.
        val weakLabel = WeakMainResultReceiver(callback)
        // 变化
        adapter.setSelectionReceiver(WeakMainResultReceiver(
            object : LifecycleReceiver(fragment.lifecycle) {
                override fun onReceiveResult(requestCode: Int, resultData: Bundle?) {
                    when (requestCode) {
                        // Code 6 from the adapter opens the label page with the album uin and the
                        // current selection, so the chooser starts from what is already picked.
                        6 -> {
                            // 选择标签
                            Router.build("choose_label_page")
                                .with(
                                    createBundle(
                                        "ALBUM_UIN" to personalCurUin,
                                        "CHOSEN_LABELS" to adapter.selectedLabelIds,
                                        "ALBUM_CALLBACK" to weakLabel
                                    )
                                )
                                .go(context)
                        }

                        // Code 7 only refreshes the count after the adapter changes its own
                        // selection.
                        7 -> {
                            // 更新标签数量
                            tvTagNum.text = adapter.selectedLabelIds.size.toString()
                        }
                    }
                }
            }
        ))
        rvCategories.adapter = adapter

        val startTimeTv = findViewById<TextView>(ViewIds.tv_start_time)!!
        startTimeTv.setOnClickListener {
            if (!ClickThrottle.isRapidClick()) {
                // With no earlier choice the start picker opens at today 00:00:00.000.
                val defaultDateTime = Calendar.getInstance()
                defaultDateTime[Calendar.HOUR_OF_DAY] = 0
                defaultDateTime[Calendar.MINUTE] = 0
                defaultDateTime[Calendar.SECOND] = 0
                defaultDateTime[Calendar.MILLISECOND] = 0

                // The picker answers with requestCode 2; both the formatted label and the
                // millisecond value are kept, and any other code or a null bundle leaves the
                // previous choice in place.
                val dialog = KttDatePickerDialog(
                    context, DatePickerType.START,
                    startTime ?: defaultDateTime.timeInMillis
                ) { requestCode, resultData ->
                    if (resultData != null && requestCode == 2) {
                        startTimeTv.text = resultData.getString("date_str_result")
                        startTime = resultData.getLong("date_result")
                    }
                }
                dialog.setDateFormat(this.dateFormat)
                dialog.show()
            }
        }
        val endTimeTv = findViewById<TextView>(ViewIds.tv_end_time)!!
        endTimeTv.setOnClickListener {
            if (!ClickThrottle.isRapidClick()) {
                val defaultDateTime = Calendar.getInstance()
                // The end picker defaults to today 23:59:59.999, so a same-day range covers the
                // whole day.
                defaultDateTime[Calendar.HOUR_OF_DAY] = 23
                defaultDateTime[Calendar.MINUTE] = 59
                defaultDateTime[Calendar.SECOND] = 59
                defaultDateTime[Calendar.MILLISECOND] = 999

                val dialog = KttDatePickerDialog(
                    context, DatePickerType.END,
                    endTime ?: defaultDateTime.timeInMillis
                ) { requestCode, resultData ->
                    if (resultData != null && requestCode == 2) {
                        endTimeTv.text = resultData.getString("date_str_result")
                        endTime = resultData.getLong("date_result")
                    }
                }
                dialog.setDateFormat(this.dateFormat)
                dialog.show()
            }
        }
        // Despite its name this layout holds the price inputs; it is hidden for other users'
        // albums, whose price fields get no filters or watchers.
        val llTime = findViewById<LinearLayout>(ViewIds.ll_price_filter)!!
        val etMinPrice = findViewById<EditText>(ViewIds.et_min_price)!!
        val etMaxPrice = findViewById<EditText>(ViewIds.et_max_price)!!
        if (personalCurUin == LoginSession.getUin()) {
            // Both fields get the same two input filters and a watcher that only toasts, so
            // invalid text can remain and is checked again by validatePrices on confirm.
            etMinPrice.filters = arrayOf<InputFilter>(
                DecimalInputFilter(),
                EditTextLengthFilter(fragment.requireContext(), 8)
            )
            etMinPrice.addTextChangedListener(MinPriceWatcher())
            etMaxPrice.filters = arrayOf<InputFilter>(
                DecimalInputFilter(),
                EditTextLengthFilter(fragment.requireContext(), 8)
            )
            etMaxPrice.addTextChangedListener(MaxPriceWatcher())
        } else {
            llTime.visibility = View.GONE
        }
        // The observer refills the adapter whenever labels arrive; the check below either starts a
        // fetch when nothing is cached or fills the adapter at once from the cached list.
        viewModel.getLabelList().observe(fragment) { categories ->
            adapter.setCategories(categories)
        }
        if (viewModel.getLabelList().value.isNullOrEmpty()) {
            viewModel.getLabels(personalCurUin)
        } else {
            viewModel.getLabelList().value?.let {
                adapter.setCategories(it)
            }
        }

        // Restores the last applied conditions: labels, dates and, for the owner, prices and chip
        // indexes. It runs before buildOptionViews so restored chips are drawn selected.
        viewModel.getFilterConditionsLiveData().value?.let {
            // 回显筛选条件
            if (!it.labelIds.isNullOrEmpty()) {
                adapter.setSelectedLabelIds(it.labelIds)
                tvTagNum.text = it.labelIds.size.toString()
            }
            if (it.startTime != null) {
                val simpleDateFormat: DateFormat = SimpleDateFormat(dateFormat)
                // 创建 Date 对象
                startTimeTv.text = simpleDateFormat.format(Date(it.startTime!!))
                startTime = it.startTime
            }

            if (it.endTime != null) {
                val simpleDateFormat: DateFormat = SimpleDateFormat(dateFormat)
                // 创建 Date 对象
                endTimeTv.text = simpleDateFormat.format(Date(it.endTime!!))
                endTime = it.endTime
            }
            if (personalCurUin == LoginSession.getUin()) {
                if (it.minPrice != null) {
                    // Saved prices are cents shown divided by 100 with two decimals, e.g. 12345
                    // gives 123.45f, the string 123.45 and the text 123.45.
                    etMinPrice.setText(
                        String.format("%.2f", BigDecimal((it.minPrice!! * 1f / 100f).toString()))
                    )
                }

                if (it.maxPrice != null) {
                    etMaxPrice.setText(
                        String.format("%.2f", BigDecimal((it.maxPrice!! * 1f / 100f).toString()))
                    )
                }
            }

            if (personalCurUin == LoginSession.getUin()) {
                if (it.filterPriceType != null) {
                    selections[0] = it.filterPriceType!!
                }
                if (it.onSaleStatus != null) {
                    // onSaleStatus is stored 1-based while chips are 0-based, so status 2 selects
                    // chip 1; confirm adds the 1 back.
                    selections[1] = it.onSaleStatus!! - 1
                }
                if (it.shareStartTime != null && it.shareEndTime != null) {
                    // The span in whole days shows which share-time chip produced these bounds:
                    // getShareTimeBound makes 1, 3, 5 or 7-day windows for chips 1 to 4, e.g. chip
                    // 2 gives end minus start plus 1 equal to 3 days. Any other span leaves the
                    // group at -1.
                    val timeInterval = ((it.shareEndTime!! - it.shareStartTime!! + 1) / (1000 * 60 * 60 * 24)).toInt()
                    when (timeInterval) {
                        1 -> selections[2] = 1
                        3 -> selections[2] = 2
                        5 -> selections[2] = 3
                        7 -> selections[2] = 4
                    }
                } else {
                    // No share bounds selects chip 0, which confirm turns back into null bounds.
                    selections[2] = 0
                }
                if (it.visibleType != null) {
                    selections[3] = it.visibleType!!
                }
                if (it.source != null) {
                    selections[4] = it.source!!
                }
                if (it.hasCostTemplate != null) {
                    // true maps to chip index 1 and false to index 0, matching the selection == 1
                    // test on confirm.
                    selections[5] = if (it.hasCostTemplate!!) 1 else 0
                }
            }
        }
        buildOptionViews()
        // Reset clears chips, dates and prices and calls the adapter's clearSelection, all inside
        // the dialog; no query runs, and buildOptionViews redraws the chips from the now all -1
        // selections.
        findViewById<TextView>(ViewIds.tv_reset)!!.let {
            it.setOnClickListener {
                adapter.clearSelection()
                for (i in selections.indices) {
                    selections[i] = -1
                }
                startTime = null
                endTime = null
                minPrice = null
                maxPrice = null
                etMinPrice.setText("")
                etMaxPrice.setText("")
                startTimeTv.text = ""
                endTimeTv.text = ""
                buildOptionViews()
                tvTagNum.text = adapter.selectedLabelIds.size.toString()
            }
        }

        findViewById<TextView>(ViewIds.tv_confirm)!!.let {
            it.setOnClickListener {
                // A range is rejected only when both ends are set and end is before start; equal
                // values or a single bound pass.
                if (startTime != null && endTime != null && endTime!! < startTime!!) {
                    ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.invalid_date_range))
                    return@setOnClickListener
                }
                if (personalCurUin == LoginSession.getUin()) {
                    // The typed text is checked again because the watchers never block input; on
                    // failure the dialog stays open with its state unchanged.
                    if (!validatePrices(
                            etMinPrice.text.toString(),
                            etMaxPrice.text.toString()
                        )
                    ) {
                        return@setOnClickListener
                    }
                    // 元转分
                    if (!TextUtils.isEmpty(etMinPrice.text.toString())) {
                        // Converts the amount to cents through BigDecimal; toLong drops any
                        // fraction of a cent, e.g. 12.5 gives 1250 and 1.239 gives 123.
                        minPrice = etMinPrice.text.toString().toDouble().let { price ->
                            val scaledValue = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(100)).toLong()
                            scaledValue
                        }
                    } else {
                        minPrice = null
                    }
                    if (!TextUtils.isEmpty(etMaxPrice.text.toString())) {
                        maxPrice = etMaxPrice.text.toString().toDouble().let { price ->
                            val scaledValue = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(100)).toLong()
                            scaledValue
                        }
                    } else {
                        maxPrice = null
                    }
                }

                val filterConditions = FilterConditions()
                // Turns each group's chip index into its condition field; -1 becomes null in every
                // group.
                for ((index, selection) in selections.withIndex()) {
                    when (index) {
                        0 -> filterConditions.filterPriceType =
                            if (selection == -1) null else selection

                        1 -> {
                            if (personalCurUin == LoginSession.getUin()) {
                                filterConditions.onSaleStatus =
                                    if (selection == -1) null else selection + 1

                            } else {
                                filterConditions.transStatus =
                                    if (selection == -1) null else 2 - selection
                            }
                        }

                        // Chip 0 and -1 both give null bounds; chips 1 to 4 give windows ending
                        // tonight, see getShareTimeBound.
                        2 -> {
                            filterConditions.shareStartTime = getShareTimeBound(selection, true)
                            filterConditions.shareEndTime = getShareTimeBound(selection, false)

                        }

                        3 -> filterConditions.visibleType =
                            if (selection == -1) null else selection

                        4 -> filterConditions.source = if (selection == -1) null else selection
                        5 -> filterConditions.hasCostTemplate =
                            if (selection == -1) null else selection == 1
                    }
                }

                // Dates and labels are sent for every album, prices only for the owner.
                filterConditions.startTime = startTime
                filterConditions.endTime = endTime
                if (personalCurUin == LoginSession.getUin()) {
                    filterConditions.minPrice = minPrice
                    filterConditions.maxPrice = maxPrice
                }
                filterConditions.labelIds = adapter.selectedLabelIds
                viewModel.getMomentsByConditions(personalCurUin, filterConditions, keywords)
                // The dialog is dismissed right after the conditions are handed to the view model.
                dismiss()
            }
        }

        val rlBack = findViewById<View>(ViewIds.rl_back)!!
        // Both back controls hide the keyboard through etMaxPrice's window token, which is the
        // whole dialog window's, and dismiss without applying anything.
        rlBack.setOnClickListener {
            // 隐藏软键盘
            (SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(etMaxPrice.windowToken, 0)
            dismiss()
        }

        val backIcon = findViewById<View>(ViewIds.iv_back)!!
        backIcon.setOnClickListener {
            // 隐藏软键盘
            (SensitiveApiGuard.getSystemServiceByName(context, Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(etMaxPrice.windowToken, 0)
            dismiss()
        }
    }

    /**
     * Checks min then max, stopping with a toast at the first problem: text that does not parse, a
     * value above 90000.0, or max below min. Empty strings are skipped, so either bound may stay
     * open; equal bounds pass.
     */
    private fun validatePrices(minPriceStr: String, maxPriceStr: String): Boolean {
        var minPrice: Double? = null
        if (!TextUtils.isEmpty(minPriceStr)) {
            minPrice = minPriceStr.toDoubleOrNull()
            if (minPrice == null) {
                ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.lucky_input_tips_4_amount))
                return false
            }
            if (minPrice > 90000.0) {
                ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.goods_edit_price_toast_1))
                return false
            }
        }

        var maxPrice: Double? = null
        if (!TextUtils.isEmpty(maxPriceStr)) {
            maxPrice = maxPriceStr.toDoubleOrNull()
            if (maxPrice == null) {
                ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.lucky_input_tips_4_amount))
                return false
            }
            if (maxPrice > 90000.0) {
                ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.goods_edit_price_toast_1))
                return false
            }
        }

        if (minPrice != null && maxPrice != null && maxPrice < minPrice) {
            ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.ktt_product_filter_invalid_price_range))
            return false
        }

        return true
    }

    /**
     * Share-time bounds for a chip index; -1 and 0 give null. The end is today 23:59:59.999 and
     * the start is a midnight 2*selection-1 days back from tomorrow's.
     */
    private fun getShareTimeBound(selection: Int, start: Boolean) : Long? {
        if (selection == -1 || selection == 0) return null
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return if (start) {
            // Selection 3: end minus 4 days minus 1 day plus 1 ms lands on midnight four days ago,
            // a 5-day window; selections 1, 2 and 4 give 1, 3 and 7 days.
            calendar.timeInMillis - (selection - 1) * 2 * 24 * 60 * 60 * 1000 + 1 - 24 * 60 * 60 * 1000
        } else {
            calendar.timeInMillis
        }
    }

    /**
     * Redraws every chip from options and selections and sets which sections show; it is safe to
     * call again because each option layout is emptied first. Owner-only sections are visible only
     * for the owner.
     */
    private fun buildOptionViews() {
        findViewById<LinearLayout>(ViewIds.ll_hidden_filter)!!.let {
            if (personalCurUin == LoginSession.getUin()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(ViewIds.ll_price_type_section)!!.let {
            if (personalCurUin == LoginSession.getUin()) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(ViewIds.ll_sale_status_section)!!.let {
            if (personalCurUin == LoginSession.getUin()) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(ViewIds.ll_share_time_section)!!.let {
            if (personalCurUin == LoginSession.getUin()) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(ViewIds.ll_visible_type_section)!!.let {
            if (personalCurUin == LoginSession.getUin()) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(ViewIds.ll_source_section)!!.let {
            if (personalCurUin == LoginSession.getUin()) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(ViewIds.ll_cost_template_section)!!.let {
            if (personalCurUin == LoginSession.getUin()) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        // Order must match options, since groupIndex indexes options and selections by this
        // array's position.
        val verticalLayouts = if (personalCurUin == LoginSession.getUin()) {
            arrayOf(
                findViewById<LinearLayout>(ViewIds.ll_price_type_options)!!,
                findViewById<LinearLayout>(ViewIds.ll_sale_status_options)!!,
                findViewById<LinearLayout>(ViewIds.ll_share_time_options)!!,
                findViewById<LinearLayout>(ViewIds.ll_visible_type_options)!!,
                findViewById<LinearLayout>(ViewIds.ll_source_options)!!,
                findViewById<LinearLayout>(ViewIds.ll_cost_template_options)!!,
            )
        } else {
            arrayOf()
        }

        verticalLayouts.forEachIndexed { groupIndex, layout ->
            layout.removeAllViews()
            // Zero width with weight 1 in a row of weightSum 3 gives each chip a third of the row,
            // even in a short last row.
            val itemParams = LinearLayout.LayoutParams(
                0,  // 宽度设为0
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f  // 设置权重为1，使子项平分
            )
            var horizontalLayout: LinearLayout? = null
            val chipTextParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                TalviVexCommon.dpToPx(34f)
            ).apply {
                setMargins(
                    TalviVexCommon.dpToPx(5f),
                    TalviVexCommon.dpToPx(5f),
                    TalviVexCommon.dpToPx(5f),
                    TalviVexCommon.dpToPx(5f)
                )
            }
            val items = arrayListOf<TextView>()
            // Chips go three per row: a new row starts at index 0, 3, 6 and is attached after its
            // third chip or the group's last one, so 5 options give rows of 3 and 2.
            options[groupIndex].forEachIndexed { index, _ ->
                if (index % 3 == 0) {
                    horizontalLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        weightSum = 3f
                    }
                }
                val item = RelativeLayout(context)
                val text = TextView(context).apply {
                    this.text = options[groupIndex][index]
                    // A chip starts selected when its index matches the stored one, which is how
                    // restored or kept choices show after a rebuild.
                    if (selections[groupIndex] == index) {
                        setTextColor(ColorCompat.getColor(context, ColorDrawableRes.chip_text_selected))
                        background =
                            this.context.getDrawable(DrawableRes.basic_filter_chip_selected_bg)
                    } else {
                        setTextColor(ColorCompat.getColor(context, ColorDrawableRes.chip_text_default))
                        background =
                            this.context.getDrawable(DrawableRes.basic_filter_chip_default_bg)
                    }
                    gravity = Gravity.CENTER
                    setTextSize(14f)
                    setPadding(TalviVexCommon.dpToPx(5f), 0, TalviVexCommon.dpToPx(5f), 0)
                    ellipsize = TextUtils.TruncateAt.END
                    setSingleLine()
                    maxWidth = Int.MAX_VALUE
                }
                item.addView(
                    text, chipTextParams
                )
                horizontalLayout?.addView(item, itemParams)
                if (index % 3 == 2 || index == options[groupIndex].size - 1) {
                    layout.addView(
                        horizontalLayout,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                items.add(text)
            }

            // Single choice with toggling: tapping the chosen chip clears the group to -1, tapping
            // another repaints all chips of the group and stores the new index.
            items.forEachIndexed { index, item ->
                item.setOnClickListener {
                    if (selections[groupIndex] == index) {
                        item.setTextColor(ColorCompat.getColor(context, ColorDrawableRes.chip_text_default))
                        item.background = context.getDrawable(DrawableRes.basic_filter_chip_default_bg)
                        selections[groupIndex] = -1
                    } else {
                        items.forEachIndexed { i, v ->
                            if (i != index) {
                                v.setTextColor(ColorCompat.getColor(context, ColorDrawableRes.chip_text_default))
                                v.background =
                                    context.getDrawable(DrawableRes.basic_filter_chip_default_bg)
                            } else {
                                v.setTextColor(ColorCompat.getColor(context, ColorDrawableRes.chip_text_selected))
                                v.background =
                                    context.getDrawable(DrawableRes.basic_filter_chip_selected_bg)
                            }
                        }
                        selections[groupIndex] = index
                    }
                }
            }
        }
    }
}
