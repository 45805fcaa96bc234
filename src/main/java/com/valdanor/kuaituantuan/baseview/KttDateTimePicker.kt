/*
 * Bottom sheet dialog that lets the user pick a date and a 24-hour time and returns the chosen
 * moment in milliseconds through a ResultCallback. The constructor inflates the layout and resizes
 * the inner number pickers to share the screen width. onCreate then seeds both pickers from
 * defaultTime or the current time and keeps a Calendar updated from their change listeners.
 * Confirm puts calendar.timeInMillis in a Bundle and dismisses, while cancel dismisses without a
 * callback.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TimePicker
import callback.ResultCallback
import com.tencent.mars.xlog.PLog
import app.image3.ScreenUtils2
import java.util.Calendar
import java.util.Date

internal class KttDateTimePicker(context: Context, private val defaultTime: Long, private val callback: ResultCallback<Bundle>?) : SafeBottomSheetDialog(context) {
    /**
     * Horizontal spacing in pixels reserved per picker by resetPicker; half of it becomes each
     * margin.
     */
    private val itemCount = 20
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker
    private lateinit var calendar:Calendar
    init {
        val headView = LayoutInflater.from(context).inflate(LayoutRes2.date_time_picker, null)
        setContentView(headView)
        window?.findViewById<View>(IdRes2.dialog_container)?.setBackgroundResource(ColorRes2.dialog_background)
        initPickers(headView)
    }

    /**
     * Depth-first search for NumberPicker children that descends only through LinearLayouts. As
     * soon as a nested LinearLayout yields any pickers, that list is returned and later siblings
     * are not visited. Otherwise the pickers directly under viewGroup are collected.
     */
    fun findNumberPickers(viewGroup: ViewGroup?): List<NumberPicker> {
        val pickerList = mutableListOf<NumberPicker>()
        if (viewGroup != null) {
            for (i in 0 until viewGroup.childCount) {
                val child = viewGroup.getChildAt(i)
                if (child != null) {
                    if (child is NumberPicker) {
                        pickerList.add(child)
                    } else if (child is LinearLayout) {
                        val result = findNumberPickers(child)
                        if (result.isNotEmpty()) {
                            return result
                        }
                    }
                }
            }
        }
        return pickerList
    }

    private fun initPickers(rootView: View?) {
        datePicker = rootView!!.findViewById(IdRes2.date_picker)
        timePicker = rootView.findViewById(IdRes2.time_picker)
        timePicker.setIs24HourView(true)
        val screenWidth = ScreenUtils2.getScreenWidth(context)
        // The date container gets three fifths of the screen for three pickers and the time
        // container gets two fifths for two; on a 1080 px screen that is 648 and 432.
        resetPicker(0, datePicker, screenWidth * 3 / 5, 3)
        resetPicker(1, timePicker, screenWidth * 2 / 5, 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calendar = Calendar.getInstance()
        val selectDate = Calendar.getInstance()
        // 设置最小可选时间
        datePicker.minDate = calendar.timeInMillis
        // 如果有默认值，使用默认值
        if(defaultTime != 0L){
            // calendar is the result holder. Its seconds and milliseconds are zeroed only when the
            // time listener fires, so confirming without changing the time keeps them as they
            // were.
            calendar.time = Date(defaultTime)
            selectDate.time = Date(defaultTime)
        }else{
            selectDate.time = Date(calendar.timeInMillis)
        }
        // 初始化日期选择器
        val year = selectDate.get(Calendar.YEAR)
        val month = selectDate.get(Calendar.MONTH)
        val day = selectDate.get(Calendar.DAY_OF_MONTH)
        // calendar.set(year, month, day) keeps the hour and minute already in calendar, so date
        // and time changes combine.
        datePicker.init(year, month, day) { view, startYear, monthOfYear, dayOfMonth ->
            // 日期选择后更新日历对象
            calendar.set(startYear, monthOfYear, dayOfMonth)
        }

        // 初始化时间选择器
        timePicker.hour = selectDate.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = selectDate.get(Calendar.MINUTE)
        timePicker.setOnTimeChangedListener { view, hourOfDay, minute ->
            // 时间选择后更新日历对象
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        }
        findViewById<View>(IdRes2.btn_cancel)?.setOnClickListener{dismiss()}
        findViewById<View>(IdRes2.btn_confirm)?.setOnClickListener{
            val resultBundle = Bundle()
            resultBundle.putLong("date_time_picker_result", calendar.timeInMillis)
            // Result code 5 is passed unchanged to the callback, and the millisecond value is
            // stored under date_time_picker_result.
            callback?.onResult(5, resultBundle)
            dismiss()
        }
    }

    private fun applyPickerLayout(picker: NumberPicker, width: Int, left: Int, top: Int, right: Int, bottom: Int) {
        val params = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(left, top, right, bottom)
        picker.layoutParams = params
    }

    private fun resetPicker(index: Int, pickerContainer: FrameLayout, screenWidth: Int, pickerCount: Int) {
        val numberPickerList: List<NumberPicker> = findNumberPickers(pickerContainer)
        // With 648 px for the date, each of its three pickers is (648 - 60) / 3 - 5 = 191 px wide;
        // with 432 px for the time, each picker is (432 - 40) / 2 - 5 = 191 px.
        val pickerWidth = (screenWidth - pickerCount * itemCount) / pickerCount - 5
        val margin = itemCount / 2
        PLog.i("resetPicker", "numberPickerList.size : ${numberPickerList.size}")
        // Every picker gets top and bottom margins. An outer left margin goes only on the first
        // date picker and an outer right margin only on the last time picker. A list with a single
        // picker matches case 0 first.
        numberPickerList.forEachIndexed { i, it ->
            when (i) {
                0 -> if(index == 0) applyPickerLayout(it, pickerWidth, margin, margin, 0, margin) else  applyPickerLayout(it, pickerWidth, 0, margin, 0, margin)
                numberPickerList.size - 1 -> if(index == 0) applyPickerLayout(it, pickerWidth, 0, margin, 0, margin) else applyPickerLayout(it, pickerWidth, 0, margin, margin, margin)
                else -> applyPickerLayout(it, pickerWidth, 0, margin, 0, margin)
            }
        }
    }

}
