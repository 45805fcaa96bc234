/*
 * Shows a bottom sheet for picking a capture time range. The range comes either from one of four
 * preset tiles of 1, 3, 7 or 30 days ending tonight, or from custom start and end dates chosen in
 * date pickers. type records the mode: 0 to 3 follow the tile order and 4 means custom. Presets
 * write startTime and endTime directly. The pickers edit customStartTime and customEndTime, which
 * are copied over only on confirm. onCreate first seeds the custom range that the picker listeners
 * read, then shows the incoming type on the tiles or the date fields. Confirm sends result code 1
 * with capture_time_type, start_time and end_time, then dismisses.
 */
package com.valdanor.kuaituantuan.home.moments_capture

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

import com.valdanor.kuaituantuan.baseview.DatePickerType
import com.valdanor.kuaituantuan.baseview.KttDatePickerDialog
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.home.DrawableResIds
import com.valdanor.kuaituantuan.home.LayoutResIds
import com.valdanor.kuaituantuan.home.StringResIds
import com.valdanor.kuaituantuan.home.ToolbarResIds
import com.valdanor.kuaituantuan.home.ViewResIds

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * startTime and endTime are the range sent for types 0 to 3, and preset taps overwrite them. For
 * type 4 they seed the custom range instead.
 */
class ChosenTimeDialog(private val context: FragmentActivity,
                       private var type: Int,
                       private var startTime: Long,
                       private var endTime: Long,
                       private var callback: ResultReceiver?) : SafeBottomSheetDialog(context){
    private var rootView: View = LayoutInflater.from(context).inflate(LayoutResIds.capture_time_dialog, null)
    /**
     * Formats custom dates for display as four-digit year, two-digit month and two-digit day
     * separated by slashes, using the default time zone.
     */
    private val format = SimpleDateFormat("yyyy/MM/dd")
    private lateinit var cusStartTimeTv: TextView
    private lateinit var cusEndTimeTv: TextView

    /**
     * The custom range is kept apart from startTime/endTime so tile taps do not wipe what the
     * pickers set.
     */
    private var customStartTime = 0L
    private var customEndTime = 0L

    // one day in milliseconds
    private val dayMilli = 86400000L

    init {
        this.setContentView(rootView)
        window?.findViewById<View>(ViewResIds.bottom_sheet_container)?.setBackgroundResource(ToolbarResIds.sheet_background)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an incoming custom range, the pickers default to January 1 of the current year
        // at 00:00:00.000 through today at 23:59:59.999. The end is read before the calendar moves
        // back to January, because both values come from the same Calendar.
        if (type != 4) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 999)
            customEndTime = calendar.timeInMillis
            calendar.set(calendar.get(Calendar.YEAR), 0, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            customStartTime = calendar.timeInMillis
        } else {
            customStartTime = startTime
            customEndTime = endTime
        }

        cusStartTimeTv = rootView.findViewById(ViewResIds.start_date_tv)
        cusEndTimeTv = rootView.findViewById(ViewResIds.end_date_tv)

        rootView.findViewById<TextView>(ViewResIds.time_close_btn).setOnClickListener {
            dismiss()
        }
        // Array order defines the preset codes 0 to 3, and the same index picks the tile to
        // highlight when type is restored below.
        val dateTvs = arrayOf<TextView?>(
            findViewById(ViewResIds.today_tv),
            findViewById(ViewResIds.last_three_days_tv),
            findViewById(ViewResIds.last_week_tv),
            findViewById(ViewResIds.last_month_tv)
        )
        var i = 0
        for (tv in dateTvs) {
            // curIndex is copied per tile because the lambda would otherwise capture i itself,
            // which is 4 after the loop, for every tile.
            val curIndex = i++
            tv?.setOnClickListener {
                // A tile tap highlights only that tile and recomputes the range and type through
                // the matching select method. It then resets both date fields to their hints,
                // while the custom values stay in memory for the next picker.
                var index = 0
                for (tempTv in dateTvs) {
                    if (curIndex == index++) {
                        tempTv?.background = context.getDrawable(DrawableResIds.selected_bg)
                        tempTv?.setTextColor(context.getColor(ToolbarResIds.selected_text_color))
                    } else {
                        tempTv?.background = context.getDrawable(DrawableResIds.unselected_bg)
                        tempTv?.setTextColor(context.getColor(ToolbarResIds.unselected_text_color))
                    }
                }
                when (curIndex) {
                    0 -> {
                        selectToday()
                    }
                    1 -> {
                        selectLast3Days()
                    }
                    2 -> {
                        selectLastWeek()
                    }
                    3 -> {
                        selectLastMonth()
                    }
                }
                setDateTexts("", "")
            }
        }

        cusStartTimeTv.setOnClickListener {
            // A tap that ClickThrottle reports as rapid is ignored, so a burst of taps does not
            // stack several pickers.
            if ( ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            KttDatePickerDialog(context, DatePickerType.START,
                customStartTime
            ) { respCode, bundle ->
                when (respCode) {
                    2 -> {
                        val selectTime = bundle?.getLong("date_result") ?: customStartTime
                        // A start later than the current end would invert the range, so the end
                        // moves to one day after the new start, minus 1 ms. For example, a
                        // selectTime of 1,000,000,000 gives an end of 1,086,399,999.
                        if (selectTime > customEndTime) {
                            customEndTime = selectTime + dayMilli - 1
                        }
                        customStartTime = selectTime
                        for (tv in dateTvs) {
                            tv?.background = context.getDrawable(DrawableResIds.unselected_bg)
                            tv?.setTextColor(context.getColor(ToolbarResIds.unselected_text_color))
                        }

                        // Any picker result clears the tile highlight and switches to custom mode,
                        // so confirm will send the custom range.
                        type = 4
                        val startText = format.format(Date(customStartTime))
                        val endText = format.format(Date(customEndTime))
                        setDateTexts(startText, endText)
                    }
                    else -> {}
                }
            }.show()
        }
        cusEndTimeTv.setOnClickListener {
            if ( ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            KttDatePickerDialog(context, DatePickerType.END,
                customEndTime
            ) { respCode, bundle ->
                when (respCode) {
                    2 -> {
                        val selectTime = bundle?.getLong("date_result") ?: customEndTime
                        // Mirrors the start rule: an end earlier than the start pulls the start to
                        // one day before the end, plus 1 ms. For example, a selectTime of
                        // 1,086,399,999 gives a start of 1,000,000,000.
                        if (selectTime < customStartTime) {
                            customStartTime = selectTime - dayMilli + 1
                        }
                        customEndTime = selectTime
                        for (tv in dateTvs) {
                            tv?.background = context.getDrawable(DrawableResIds.unselected_bg)
                            tv?.setTextColor(context.getColor(ToolbarResIds.unselected_text_color))
                        }

                        type = 4
                        val startText = format.format(Date(customStartTime))
                        val endText = format.format(Date(customEndTime))
                        setDateTexts(startText, endText)
                    }
                    else -> {}
                }
            }.show()
        }

        // Shows the incoming type. 4 fills in the custom dates. -1 highlights the today tile, and
        // selectToday turns type into 0. Any other value must be 0 to 3, since it indexes the four
        // tiles.
        when(type) {
            4 ->{
                val startText = format.format(Date(customStartTime))
                val endText = format.format(Date(customEndTime))
                setDateTexts(startText, endText)
            } -1 ->{
                dateTvs[0]?.background = context.getDrawable(DrawableResIds.selected_bg)
                dateTvs[0]?.setTextColor(context.getColor(ToolbarResIds.selected_text_color))
                selectToday()
            } else -> {
                dateTvs[type]?.background = context.getDrawable(DrawableResIds.selected_bg)
                dateTvs[type]?.setTextColor(context.getColor(ToolbarResIds.selected_text_color))
            }
        }

        // For types 0 to 3, the range sent is whatever startTime/endTime last held. These are the
        // constructor values unless a tile was tapped in this dialog.
        rootView.findViewById<TextView>(ViewResIds.time_confirm_btn).setOnClickListener{
            if (type == -1) {
                callback?.send(1, bundleOf(
                    "capture_time_type" to type,
                    "start_time" to 0L,
                    "end_time" to 0L
                ))
            } else {
                if (type == 4) {
                    startTime = customStartTime
                    endTime = customEndTime
                }
                callback?.send(1, bundleOf(
                    "capture_time_type" to type,
                    "start_time" to startTime,
                    "end_time" to endTime
                ))
            }
            dismiss()
        }
    }

    /**
     * Today's range runs back from 23:59:59.999 by exactly 86,400,000 ms plus 1, which lands on
     * 00:00:00.000 of the same day.
     */
    private fun selectToday() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        endTime = calendar.timeInMillis
        startTime = endTime - dayMilli + 1
        type = 0
    }

    /**
     * 23:59:59.999 minus 3 × 86,400,000 plus 1 gives 00:00:00.000 two days ago, so today counts as
     * one of the three days when no daylight-saving change falls in between.
     */
    private fun selectLast3Days() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        endTime = calendar.timeInMillis
        startTime = endTime - dayMilli * 3 + 1
        type = 1
    }

    /**
     * Seven fixed-length days, starting at 00:00:00.000 six days ago and counting today.
     */
    private fun selectLastWeek() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        endTime = calendar.timeInMillis
        startTime = endTime - dayMilli * 7 + 1
        type = 2
    }

    /**
     * A fixed 30 days rather than a calendar month: it starts at 00:00:00.000 twenty-nine days
     * ago.
     */
    private fun selectLastMonth() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        endTime = calendar.timeInMillis
        startTime = endTime - dayMilli * 30 + 1
        type = 3
    }

    /**
     * An empty string shows the hint in hint color on the unselected background, and any other
     * string is shown in the selected style. Each field is decided on its own, so one can show a
     * date while the other shows its hint.
     */
    private fun setDateTexts(startStamp: String, endStamp: String) {
        if (TextUtils.isEmpty(startStamp)) {
            cusStartTimeTv.background = context.getDrawable(DrawableResIds.unselected_bg)
            cusStartTimeTv.setTextColor(context.getColor(ToolbarResIds.hint_text_color))
            cusStartTimeTv.text = context.getString(StringResIds.start_date_hint)
        } else {
            cusStartTimeTv.background = context.getDrawable(DrawableResIds.selected_bg)
            cusStartTimeTv.setTextColor(context.getColor(ToolbarResIds.selected_text_color))
            cusStartTimeTv.text = startStamp
        }
        if (TextUtils.isEmpty(endStamp)) {
            cusEndTimeTv.background = context.getDrawable(DrawableResIds.unselected_bg)
            cusEndTimeTv.setTextColor(context.getColor(ToolbarResIds.hint_text_color))
            cusEndTimeTv.text = context.getString(StringResIds.end_date_hint)
        } else {
            cusEndTimeTv.background = context.getDrawable(DrawableResIds.selected_bg)
            cusEndTimeTv.setTextColor(context.getColor(ToolbarResIds.selected_text_color))
            cusEndTimeTv.text = endStamp
        }
    }
}
