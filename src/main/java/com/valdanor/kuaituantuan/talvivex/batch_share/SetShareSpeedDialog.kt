/*
 * Shows a dialog for choosing a batch-share speed from three fixed presets (fast, normal, slow) or
 * a custom number typed into a text field. The starting choice, the starting value and an optional
 * ResultReceiver come in through the arguments that newInstance fills. Row clicks, the text
 * watcher and the confirm button all read and write the same two local variables,
 * currentSelectIndex and currentSpeed. On confirm the choice is sent back through the receiver.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.talvivex.R

class SetShareSpeedDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment only applies setStyle if it is called before the dialog is created, so it
        // belongs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SetShareSpeedDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.dialog_set_share_speed, container, false)
        // Index 0 is fast, 1 normal, 2 slow and 3 custom, matching the order of the two arrays
        // below; a missing argument falls back to 1, normal.
        var currentSelectIndex = arguments?.getInt(
            "BATCH_SHARE_SPEED_TYPE", 1
        ) ?: 1
        var currentSpeed = arguments?.getLong(
            "BATCH_SHARE_SPEED_VALUE", DEFAULT_SPEED
        ) ?: DEFAULT_SPEED
        // When no receiver was passed, confirming still closes the dialog but reports nothing.
        val callback = arguments?.getParcelable<ResultReceiver>(
            "SET_BATCH_SHARE_SPEED_CALLBACK"
        )

        view.findViewById<View>(R.id.outside_area).setOnClickListener {
            // Taps within 500 ms of a previous throttled click are ignored.
            if (ClickThrottle.isWithinGap(500L)) return@setOnClickListener
            dismiss()
        }

        view.findViewById<ImageView>(R.id.close_icon).setOnClickListener {
            if (ClickThrottle.isWithinGap(500L)) return@setOnClickListener
            dismiss()
        }

        // These two arrays are parallel: the row at index i toggles the check box at the same
        // index.
        val speedLayoutList = arrayOf(
            view.findViewById<View>(R.id.speed_fast_layout),
            view.findViewById<View>(R.id.speed_normal_layout),
            view.findViewById<View>(R.id.speed_slow_layout),
            view.findViewById<View>(R.id.speed_custom_layout)
        )
        val checkBoxList = arrayOf(
            view.findViewById<CheckBox>(R.id.speed_fast_check),
            view.findViewById<CheckBox>(R.id.speed_normal_check),
            view.findViewById<CheckBox>(R.id.speed_slow_check),
            view.findViewById<CheckBox>(R.id.speed_custom_check)
        )
        val etTime = view.findViewById<EditText>(R.id.custom_speed_input)
        for (i in speedLayoutList.indices) {
            val speedLayout = speedLayoutList[i]
            checkBoxList[i].isChecked = i == currentSelectIndex
            // Custom values are shown divided by 1000, so a stored 30000 appears as "30".
            if (currentSelectIndex == 3) {
                etTime.setText((currentSpeed / 1000).toString())
            }
            speedLayout.setOnClickListener {
                currentSelectIndex = i
                for (j in checkBoxList.indices) {
                    checkBoxList[j].isChecked = j == currentSelectIndex
                }
                if (i != 3) {
                    // Clearing the field fires afterTextChanged, but empty text returns early, so
                    // the preset chosen here is not overwritten as custom.
                    etTime.setText("")
                    when (i) {
                        0 -> currentSpeed = 6000
                        1 -> currentSpeed = DEFAULT_SPEED
                        else -> currentSpeed = 90000
                    }
                } else {
                    currentSpeed = DEFAULT_SPEED
                    // Setting "25" fires the watcher, which selects index 3 again and sets
                    // currentSpeed to 25 * 1000 = 25000, the same as DEFAULT_SPEED.
                    etTime.setText("25")
                }
            }
        }

        etTime.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                val content = s.toString()
                // Typing any number that parses switches the selection to custom, even while a
                // preset row was checked.
                if (TextUtils.isEmpty(content)) return
                try {
                    // toInt throws for non-digits or values beyond Int, and the catch below only
                    // logs, leaving the previous selection and speed in place.
                    val in2Time = content.toInt()
                    currentSelectIndex = 3
                    // Multiplying by 1000L computes in Long, so a large input such as 5000000
                    // becomes 5000000000 without wrapping and is later refused by the upper bound.
                    currentSpeed = in2Time * 1000L
                    for (i in checkBoxList.indices) {
                        checkBoxList[i].isChecked = i == currentSelectIndex
                    }
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        val btnSure = view.findViewById<View>(R.id.confirm_button)
        btnSure.setOnClickListener {
            if (ClickThrottle.isWithinGap(800L)) {
                return@setOnClickListener
            }
            // Bounds are checked only for the custom choice: 4000 to 300000 inclusive, that is
            // inputs 4 to 300. An input of "3" gives 3000 and is refused, keeping the dialog open.
            if (currentSelectIndex == 3) {
                if (currentSpeed < 4000) {
                    // 提示设置过小
                    ToastUtils.showToastById(R.string.share_interval_too_short)
                    return@setOnClickListener
                }
                if (currentSpeed > 300000) {
                    // 提示设置过大
                    ToastUtils.showToastById(R.string.share_interval_too_long)
                    return@setOnClickListener
                }
            }
            // The result code is 3, and the bundle reuses the argument keys so the caller can feed
            // the values straight back into newInstance.
            callback?.send(
                3,
                bundleOf(
                    "BATCH_SHARE_SPEED_TYPE" to currentSelectIndex,
                    "BATCH_SHARE_SPEED_VALUE" to currentSpeed
                )
            )

            dismiss()
        }
        return view
    }

    companion object {
        private const val TAG = "SetShareSpeedDialog"
        /**
         * Used for the normal preset and as the fallback when no speed argument is present.
         */
        private const val DEFAULT_SPEED = 25000L


        /**
         * Values are stored in the fragment's arguments rather than fields, so the framework
         * restores them if the fragment is recreated.
         */
        fun newInstance(
            currentSelectIndex: Int,
            currentSpeed: Long,
            callback: ResultReceiver?
        ): SetShareSpeedDialog {
            return SetShareSpeedDialog().apply {
                arguments = Bundle().apply {
                    putInt("BATCH_SHARE_SPEED_TYPE", currentSelectIndex)
                    putLong("BATCH_SHARE_SPEED_VALUE", currentSpeed)
                    putParcelable("SET_BATCH_SHARE_SPEED_CALLBACK", callback)
                }

                return this
            }
        }
    }
}
