/*
 * A bottom-sheet dialog for picking the date range used to filter orders, either one of four
 * preset ranges (all time, today, yesterday, this week) or a custom start and end day chosen with
 * KttDatePickerDialog. The constructor arguments seed the shared state `selectedDateType`,
 * `startDate` and `endDate`, and onCreate wires every control to rewrite that state and restyle
 * the views. The preset handlers set timestamps through the select* methods, and the two pickers
 * keep start and end consistent with each other. Nothing leaves the dialog until confirm passes
 * the current state to the listener registered through setOnConfirmListener.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.DatePickerType
import com.valdanor.kuaituantuan.baseview.KttDatePickerDialog
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.order.enums.FilterTimeType
import com.valdanor.kuaituantuan.order.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import resources.ResourceDrawables

class OrderFilterDateDialog(
    context: FragmentActivity,
    var selectedDateType: FilterTimeType,
    var startDate: Long,
    var endDate: Long
) : SafeBottomSheetDialog(context) {

    /**
     * Kept as a FragmentActivity so that resource lookups and the date pickers opened from
     * onCreate have a host.
     */
    private val activity: FragmentActivity = context
    /**
     * Display strings for the custom range; they stay empty for the presets, and updateDateText
     * styles an empty string as unselected.
     */
    private var endDateStr = ""
    private var startDateStr = ""
    
    // 日期选择监听器
    private var dateSelectedListener: ((dateType: FilterTimeType, startTimestamp: Long, startDateStr: String, endTimestamp: Long, endDateStr: String) -> Unit)? = null

    /**
     * Inflates the layout at construction, before onCreate, so the findViewById calls in onCreate
     * can find their views.
     */
    init {
        setContentView(LayoutInflater.from(context)
            .inflate(R.layout.order_layout_date_filter_pop, null))
        // Clears the bottom-sheet container's background so that only the inflated layout's own
        // background shows.
        window?.let {
            it.findViewById<View?>(R.id.design_bottom_sheet)
                ?.setBackgroundResource(R.color.order_transparent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen `outside` area closes the dialog without calling the listener, so
        // changes not yet confirmed are dropped.
        findViewById<LinearLayout>(R.id.outside)!!.setOnClickListener {
            dismiss()
        }

        // The array order is the preset order: the click handler's `when`, and
        // `selectedDateType.type` further down, use positions 0 to 3 into it.
        val dateTvs = arrayOf<TextView>(findViewById<TextView>(R.id.allTime)!!, findViewById<TextView>(R.id.today)!!,
                findViewById<TextView>(R.id.yesterday)!!, findViewById<TextView>(R.id.week)!!)

        var i = 0
        for (dateTv in dateTvs) {
            // Copies the loop counter into a val, so each listener keeps its own position; a
            // lambda capturing `i` would read its final value, 4, on every click.
            val index = i
            dateTv.setOnClickListener {
                // Highlights only the tapped preset and greys the other three.
                for (j in dateTvs.indices) {
                    if (index == j) {
                        dateTvs[j].setBackground(
                            ResourceDrawables.getDrawable(
                                activity,
                                R.drawable.order_date_selected_bg
                            )
                        )
                        dateTvs[j].setTextColor(activity.getColor(R.color.order_font_blue))
                    } else {
                        dateTvs[j].setBackground(
                            ResourceDrawables.getDrawable(
                                activity,
                                R.drawable.order_date_not_selected_bg
                            )
                        )
                        dateTvs[j].setTextColor(activity.getColor(R.color.order_font_gray))
                    }
                }
                when (index) {
                    0 -> {
                        selectAllTime()
                    }
                    1 -> {
                        selectToday()
                    }
                    2 -> {
                        selectYesterday()
                    }
                    3 -> {
                        selectThisWeek()
                    }
                    else -> {
                    }
                }
                // 切换选项后清零
                startDateStr = ""
                // The strings are cleared after the select* call so both date fields show empty
                // and unselected, while the preset's timestamps stay set for confirm.
                endDateStr = ""
                updateDateText(startDateStr, endDateStr)
            }
            i++
        }

        findViewById<TextView>(R.id.startDateTv)!!.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            // Today's midnight is the picker's starting day unless a custom range is active, in
            // which case the current `startDate` is shown.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            val dialog = KttDatePickerDialog(activity, DatePickerType.START,
                    if (selectedDateType == FilterTimeType.CUSTOM_TIME) startDate else calendar.timeInMillis) { it, bundle ->
                if (it == 2) {
                    val startDateStrTemp = bundle?.getString("date_str_result") ?: startDateStr
                    // With a non-null bundle that has no "date_result", Bundle.getLong gives 0
                    // rather than null, so the fallback applies only when the bundle itself is
                    // null.
                    val startMillize = bundle?.getLong("date_result") ?: (startDate)
                    // 非自定义时间时先清空结束日期
                    if (selectedDateType != FilterTimeType.CUSTOM_TIME) {
                        // Leaving a preset drops its end so the check below rebuilds the end from
                        // the new start, rather than keeping the preset's end.
                        endDate = 0
                        endDateStr = ""
                    }
                    startDate = startMillize
                    startDateStr = startDateStrTemp
                    // 如果开始时间不早于结束时间或结束时间未设置，则结束时间设为开始时间后24小时减1毫秒
                    if (startDate >= endDate || endDate == 0L) {
                        // The end becomes the last millisecond of the start's day. If start is S
                        // at midnight, end is S + 86,400,000 − 1 = S + 86,399,999, and both fields
                        // show the same day string.
                        endDate = startDate + (86400 * 1000) - 1
                        endDateStr = startDateStrTemp
                    }
                    updateDateText(startDateStrTemp, endDateStr)
                    // Any picked date turns the mode into a custom range, so all four presets lose
                    // their highlight.
                    for (textView in dateTvs) {
                        textView.setBackground(activity.getDrawable(R.drawable.order_not_selected_filter))
                        textView.setTextColor(activity.getColor(R.color.order_font_gray))
                    }
                    selectedDateType = FilterTimeType.CUSTOM_TIME
                }
            }
            dialog.show()
        }
        findViewById<TextView>(R.id.endDateTv)!!.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            // Mirrors the start picker; its starting value when no custom range is active is
            // 23:59:59.999 today.
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
            val dialog = KttDatePickerDialog(activity, DatePickerType.END,
                    if (selectedDateType == FilterTimeType.CUSTOM_TIME) endDate else calendar.timeInMillis) { it, bundle ->
                if (it == 2) {
                    val endDateStrTemp = bundle?.getString("date_str_result") ?: endDateStr
                    val endMill = bundle?.getLong("date_result") ?: endDate
                    // Leaving a preset drops its start so the check below rebuilds the start from
                    // the picked end.
                    if (selectedDateType != FilterTimeType.CUSTOM_TIME) {
                        startDate = 0L
                        startDateStr = ""
                    }
                    endDate = endMill
                    endDateStr = endDateStrTemp
                    // 如果结束时间不晚于开始时间或开始时间未设置，则开始时间设为结束时间前24小时加1毫秒
                    if (endDate <= startDate || startDate == 0L) {
                        // The start is moved to one day before the end plus one millisecond. If
                        // end is E = midnight + 86,399,999, start is E − 86,400,000 + 1, that same
                        // midnight.
                        startDate = endDate - (86400 * 1000) + 1
                        startDateStr = endDateStrTemp
                    }
                    // Here the start string may be the one just copied from the end, so both
                    // fields show the same day.
                    updateDateText(startDateStr, endDateStrTemp)
                    for (textView in dateTvs) {
                        textView.setBackground(activity.getDrawable(R.drawable.order_not_selected_filter))
                        textView.setTextColor(activity.getColor(R.color.order_font_gray))
                    }
                    selectedDateType = FilterTimeType.CUSTOM_TIME
                }
            }
            dialog.show()
        }

        // Restores the display for the state passed in: a custom range formats both timestamps as
        // yyyy/MM/dd day strings.
        if (selectedDateType == FilterTimeType.CUSTOM_TIME) {
            val startDateTmpStr = Date(startDate)
            val endDateTmpStr = Date(endDate)
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
            startDateStr = simpleDateFormat.format(startDateTmpStr)
            endDateStr = simpleDateFormat.format(endDateTmpStr)
            updateDateText(startDateStr, endDateStr)
        } else {
            // For a preset, `type` is used as an index into `dateTvs`, so it has to be between 0
            // and 3.
            dateTvs[selectedDateType.type].setBackground(
                ResourceDrawables.getDrawable(
                    activity,
                    R.drawable.order_selected_filter
                )
            )
            dateTvs[selectedDateType.type].setTextColor(activity.getColor(R.color.order_font_blue))

            // All time keeps both strings empty; the other presets get formatted strings here,
            // while the date fields keep their layout state.
            if (selectedDateType == FilterTimeType.ALL_TIME) {
                startDateStr = ""
                endDateStr = ""
            } else {
                val startDateTmpStr = Date(startDate)
                val endDateTmpStr = Date(endDate)
                val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
                startDateStr = simpleDateFormat.format(startDateTmpStr)
                endDateStr = simpleDateFormat.format(endDateTmpStr)
            }
        }
        // Reset returns to the all-time state: the first preset is highlighted, both timestamps
        // become 0 and both fields are emptied.
        findViewById<Button>(R.id.reset)!!.setOnClickListener {
            for (tvIndex in dateTvs.indices) {
                if (tvIndex == 0) {
                    dateTvs[tvIndex].setBackground(
                        ResourceDrawables.getDrawable(
                            activity,
                            R.drawable.order_selected_filter
                        )
                    )
                    dateTvs[tvIndex].setTextColor(ResourceUtils.getColor(R.color.order_font_blue))
                } else {
                    dateTvs[tvIndex].setBackground(
                        ResourceDrawables.getDrawable(
                            activity,
                            R.drawable.order_not_selected_filter
                        )
                    )
                    dateTvs[tvIndex].setTextColor(ResourceUtils.getColor(R.color.order_font_gray))
                }
            }
            startDate = 0L
            endDate = 0L
            startDateStr = ""
            endDateStr = ""
            this.updateDateText(startDateStr, endDateStr)
            selectedDateType = FilterTimeType.ALL_TIME
        }
        // Confirm reports the current state, zeros and empty strings included, and then closes the
        // dialog; nothing is reported if no listener was set.
        findViewById<Button>(R.id.confirm)!!.setOnClickListener {
            dateSelectedListener?.invoke(selectedDateType, startDate, startDateStr, endDate, endDateStr)
            this.dismiss()
        }
    }

    /**
     * Both bounds at 0 are the all-time state; reset leaves the same values.
     */
    fun selectAllTime() {
        this.startDate = 0L
        this.endDate = 0L
        selectedDateType = FilterTimeType.ALL_TIME
    }

    /**
     * Today runs from 00:00:00.000 to 23:59:59.999 in the device's default time zone.
     */
    fun selectToday() {
        // 还要设置当前开始时间为今天
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        this.startDate = calendar.timeInMillis
        PLog.i(TAG, "startDate : $startDate")
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        this.endDate = calendar.timeInMillis
        PLog.i(TAG, "startDate : $endDate")
        var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        PLog.i(TAG, "today : 起始时间戳转日期 : " + formatter.format(this.startDate))
        PLog.i(TAG, "today : 终止时间戳转日期 : " + formatter.format(this.endDate))
        selectedDateType = FilterTimeType.TODAY
    }

    /**
     * Today's midnight M is the reference point for yesterday's range.
     */
    fun selectYesterday() {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.MILLISECOND] = 0

        // The end is M − 1, the last millisecond of yesterday.
        this.endDate = calendar.timeInMillis - 1
        PLog.i(TAG, "startDate : $endDate")

        // The start is M − 86,400,000, yesterday's midnight when that day is 24 hours long.
        this.startDate = calendar.timeInMillis - 86400000
        PLog.i(TAG, "startDate : $startDate")
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        PLog.i(TAG, "yesterday : 起始时间戳转日期 : " + formatter.format(this.startDate))
        PLog.i(TAG, "yesterday : 终止时间戳转日期 : " + formatter.format(this.endDate))

        selectedDateType = FilterTimeType.YESTERDAY
    }

    /**
     * This week runs from Monday 00:00 to the last millisecond of the following Sunday.
     */
    fun selectThisWeek() {
        val calendar = Calendar.getInstance()
        PLog.i(TAG, calendar.firstDayOfWeek.toString())

        // on Sunday, step back one day so it belongs to the week starting on Monday
        if (calendar[Calendar.DAY_OF_WEEK] == 1) {
            // Calendar's SUNDAY is 1 and MONDAY is 2, so with Monday as the week start Sunday
            // would give a negative offset; stepping back to Saturday (7) keeps it in the current
            // Monday week.
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        calendar.firstDayOfWeek = Calendar.MONDAY

        // move to the first day of week
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        // The offset is 2 − dayOfWeek days: a Wednesday (4) moves back 2 days, and Saturday (7),
        // also reached from Sunday, moves back 5, landing on Monday in each case.
        calendar.add(Calendar.DAY_OF_MONTH, calendar.firstDayOfWeek - dayOfWeek)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.MILLISECOND] = 0
        this.startDate = calendar.timeInMillis
        // move to the end day of week
        calendar.add(Calendar.DAY_OF_MONTH, 6)
        // Monday + 6 days is Sunday's midnight; adding one day minus one millisecond gives Sunday
        // 23:59:59.999.
        this.endDate = calendar.timeInMillis + 86400000L - 1
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        PLog.i(TAG, "thisWeek : 起始时间戳转日期 : " + simpleDateFormat.format(this.startDate))
        PLog.i(TAG, "thisWeek : 终止时间戳转日期 : " + simpleDateFormat.format(this.endDate))

        selectedDateType = FilterTimeType.THIS_WEEK
    }


    /**
     * Shows the two strings in the date fields. Each field is blue and highlighted when it has
     * text, and white with black text when empty. The timestamps are only logged here.
     */
    fun updateDateText(startDateStr: String, endDateStr: String) {
        val startTv: TextView = findViewById<TextView>(R.id.startDateTv)!!
        val endDateTv: TextView = findViewById<TextView>(R.id.endDateTv)!!
        if (TextUtils.isEmpty(startDateStr)) {
            startTv.setBackground(ResourceDrawables.getDrawable(activity, R.drawable.order_shape_white))
            startTv.setTextColor(activity.getColor(R.color.order_font_black))
        } else {
            startTv.setBackground(
                ResourceDrawables.getDrawable(
                    activity,
                    R.drawable.order_selected_filter
                )
            )
            startTv.setTextColor(activity.getColor(R.color.order_font_blue))
        }

        if (TextUtils.isEmpty(endDateStr)) {
            endDateTv.setBackground(ResourceDrawables.getDrawable(activity, R.drawable.order_shape_white))
            endDateTv.setTextColor(activity.getColor(R.color.order_font_black))
        } else {
            endDateTv.setBackground(
                ResourceDrawables.getDrawable(
                    activity,
                    R.drawable.order_selected_filter
                )
            )
            endDateTv.setTextColor(activity.getColor(R.color.order_font_blue))
        }

        startTv.text = startDateStr
        endDateTv.text = endDateStr

        // The log uses the field timestamps, not the strings passed in, so it shows the stored
        // range even when the fields are blank.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
        PLog.i(TAG, "setDate : 起始时间戳转日期 : " + df.format(this.startDate))
        PLog.i(TAG, "setDate : 终止时间戳转日期 : " + df.format(this.endDate))
    }
    
    /**
     * 设置日期选择监听器
     */
    fun setOnConfirmListener(listener: (dateType: FilterTimeType, startTimestamp: Long, startDateStr: String, endTimestamp: Long, endDateStr: String) -> Unit): OrderFilterDateDialog {
        // Stores the callback and returns this dialog, so a caller can register it and call show
        // in one expression.
        this.dateSelectedListener = listener
        return this
    }

    companion object {
        /**
         * Log tag used by every PLog call in this dialog.
         */
        private const val TAG = "SafeBottomSheetDialog"
    }
}
