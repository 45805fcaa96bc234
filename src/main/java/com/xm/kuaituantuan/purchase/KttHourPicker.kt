package com.xm.kuaituantuan.purchase

import android.content.Context
import com.valdanor.kuaituantuan.baseview.WheelPickerDialog

/**
 * Picks an hour of the day (00:00 - 23:00) on a wheel, starting at defaultHour.
 */
class KttHourPicker(context: Context, defaultHour: Int) {

    interface HourSelectListener {
        fun onHourSelected(hour: Int, hourStr: String)
    }

    private val dialog = WheelPickerDialog(context)
    private var listener: HourSelectListener? = null

    init {
        for (hour in 0..23) {
            dialog.displayedValues.add(String.format("%02d:00", hour))
        }
        dialog.selectedValue = defaultHour
        dialog.onConfirmCallback = { hour -> listener?.onHourSelected(hour, dialog.displayedValues[hour]) }
    }

    fun setHourListener(listener: HourSelectListener) {
        this.listener = listener
    }

    fun show() {
        dialog.show()
    }
}
