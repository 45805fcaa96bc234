/*
 * Bottom sheet that shows a list of strings on a NumberPicker wheel and reports the chosen index.
 * Callers fill displayedValues and set selectedValue before the dialog is first created, since
 * onCreate copies both into the wheel once. Confirm passes the current index to onConfirmCallback
 * and dismisses the sheet, while the cancel button, back and outside taps all go through cancel
 * and onCancelCallback.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TextView

class WheelPickerDialog constructor(
    context: Context
) : SafeBottomSheetDialog(context) {

    /**
     * Read only in onCreate, so changes after the dialog is first created do not reach the wheel.
     */
    val displayedValues = mutableListOf<String>()

    /**
     * Index into displayedValues; it is updated while the wheel turns, not only when confirm is
     * pressed.
     */
    var selectedValue = 0
    var onConfirmCallback: ((Int) -> Unit)? = null
    var onCancelCallback: (() -> Unit)? = null

    init {
        setContentView(R.layout.wheel_picker_dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val wheelPicker = findViewById<NumberPicker>(R.id.number_picker)!!
        wheelPicker.apply {
            minValue = 0
            // The range is 0..size-1, so with three values maxValue is 2 and the array length
            // matches the range exactly.
            maxValue = this@WheelPickerDialog.displayedValues.size - 1
            value = selectedValue
            displayedValues = this@WheelPickerDialog.displayedValues.toTypedArray()
            setOnValueChangedListener { _, _, newVal ->
                selectedValue = newVal
            }
        }

        // The cancel button calls cancel and so reaches this listener, while confirm uses dismiss,
        // which does not.
        setOnCancelListener {
            onCancelCallback?.invoke()
        }

        findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener {
            cancel()
        }

        findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            onConfirmCallback?.invoke(selectedValue)
            dismiss()
        }
    }

}
