/*
 * Trims price input as it is typed. Decimals past digits are cut off, a lone "." becomes "0.", and
 * a leading zero followed by a non-dot collapses back to its first character. Each setText call
 * runs this watcher again on the new text. Any exception is only logged.
 */
package com.valdanor.kuaituantuan.chat_order

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.tencent.mars.xlog.PLog

class PriceTextWatcher(
    val editText: EditText,
    val digits: Int? = 2
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        p0 ?: return

        try {
            var text = p0.toString()
            //判断是否有小数点，并且小数位数超过精度，默认2位
            if (text.contains(".") && digits != null && text.length - 1 - text.indexOf(".") > digits) {
                text = text.subSequence(
                    0, text.indexOf(".") + digits + 1
                ).toString()
                editText.setText(text)
                editText.setSelection(text.length)
            }
            // Matches only input that is exactly "." after trimming. It is prefixed with "0" and
            // the cursor is placed after the dot.
            if (text.trim().substring(0) == ".") {
                text = "0$p0"
                editText.setText(text)
                editText.setSelection(2)
            }

            // Example: "05" is reset to "0", while "0.5" passes because its second character is a
            // dot.
            if (text.startsWith("0") && text.trim().length > 1) {
                if (text.substring(1, 2) != ".") {
                    editText.setText(p0.subSequence(0, 1))
                    editText.setSelection(1)
                    return
                }
            }
        } catch (e: Exception) {
            PLog.i("CouponPriceTextWatcher", e.message ?: "")
        }
    }
}
