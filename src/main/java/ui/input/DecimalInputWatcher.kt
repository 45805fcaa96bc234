/*
 * Restricts what can be typed into editText as a decimal number, doing all its work in
 * onTextChanged. It cuts digits beyond the allowed decimal places, turns a lone "." into "0." and
 * reduces a leading zero not followed by "." to that zero. Corrections are written back with
 * setText and the caret is moved to the end. Any exception is logged and the text is left as it
 * stands.
 */
package ui.input

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.tencent.mars.xlog.PLog

/**
 * 小数位输入监听器.
 */
open class DecimalInputWatcher(val editText: EditText, val digits: Int?) : TextWatcher {
    companion object {
        /**
         * Tag used only for the exception log below.
         */
        private const val TAG = "CouponPriceTextWatcher"
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    @SuppressLint("SetTextI18n")
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence leaves the field untouched.
        if (s == null) {
            return
        }
        try {
            var txtContent = s.toString()
            // 判断小数点后是否已经达到位数
            if (txtContent.contains(".") && digits != null) {
                // Example: "12.345" with digits 2 gives 6 - 1 - 2 = 3 decimals, which is more than
                // 2, so the text is cut to index 2 + 2 + 1 = 5, giving "12.34".
                val valLength = txtContent.length - 1 - txtContent.indexOf(".")
                if (valLength > digits) {
                    // 截取，去掉多余的小数位
                    txtContent = txtContent.subSequence(
                        0,
                        txtContent.indexOf(".") + digits + 1
                    ).toString()
                    editText.setText(txtContent)
                    // 新的文本长度
                    editText.setSelection(txtContent.length)
                }
            }
            // 如果第一个是. 前面自动补0
            if (txtContent.trim().substring(0) == ".") {
                // Example: "." becomes "0.", and the caret goes to 2, just after the dot.
                txtContent = "0$s"
                editText.setText(txtContent)
                editText.setSelection(2)
            }
            // Example: "05" fails the dot check, so the field is reset to "0" with the caret at 1,
            // while "0.5" passes through.
            if (txtContent.startsWith("0")
                && txtContent.trim().length > 1
            ) {
                if (txtContent.substring(1, 2) != ".") {
                    editText.setText(s.subSequence(0, 1))
                    editText.setSelection(1)
                    return
                }
            }
        } catch (e: Exception) {
            // A null message is logged as an empty string; any setText done before the failure
            // stays in place.
            PLog.i(TAG, e.message ?: "")
        }
    }
}
