/*
 * Checks the price field after every edit, using the unit mode the fragment currently holds in
 * raiseType. An amount may have at most two decimals and be at most 90000; a percentage must be a
 * whole number no larger than 100. On a violation it shows a toast and either drops the last
 * character or clears the field. It detaches itself around setText so its own change does not run
 * the check again. When raiseType is null, nothing is checked.
 */
package com.valdanor.kuaituantuan.raise_price

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class PriceTextWatcher(
    private val fragment: PriceSettingFragment,
    private val text: EditText
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        // An empty field is accepted here; confirm handles it.
        if (editable == null || editable.isEmpty()) return
        val result = editable.toString()

        if (fragment.raiseType == 0) {
            if (result.contains(".")) {
                // Digits after the first dot; for example, "12.345" gives "345".
                val decimals = result.substring(result.indexOf(".") + 1)
                if (decimals.length > 2) {
                    // Detached first, because setText would call afterTextChanged again on this
                    // same watcher.
                    text.removeTextChangedListener(this)
                    ToastUtils.showToastMessage(
                        AppContextHolder.getContext().getString(R.string.price_accuracy_error)
                    )
                    // Only the last character is dropped, so "12.345" becomes "12.34"; this
                    // removes the extra digit when it was typed at the end.
                    val shortStr = result.substring(0, result.length - 1)
                    text.setText(shortStr)
                    text.setSelection(shortStr.length)
                    text.addTextChangedListener(this)
                    return
                }
            }
            try {
                // For example, "90001" is cut to "9000".
                if (result.toDouble() > 90000.0) {
                    text.removeTextChangedListener(this)
                    ToastUtils.showToastMessage(
                        AppContextHolder.getContext().getString(R.string.price_is_too_large)
                    )
                    val shortStr = result.substring(0, result.length - 1)
                    text.setText(shortStr)
                    text.setSelection(shortStr.length)
                    text.addTextChangedListener(this)
                    return
                }
            } catch (e: Exception) {
                // An amount that cannot be parsed clears the whole field and shows the same
                // too-large message.
                e.printStackTrace()
                text.removeTextChangedListener(this)
                ToastUtils.showToastMessage(
                    AppContextHolder.getContext().getString(R.string.price_is_too_large)
                )
                text.setText("")
                text.addTextChangedListener(this)
            }
        } else if (fragment.raiseType == 1) {
            // Percentages are whole numbers, so a typed dot is removed again: "5." becomes "5".
            if (result.contains(".")) {
                text.removeTextChangedListener(this)
                ToastUtils.showToastMessage(
                    AppContextHolder.getContext().getString(R.string.percent_accuracy_error)
                )
                val shortStr = result.substring(0, result.length - 1)
                text.setText(shortStr)
                text.setSelection(shortStr.length)
                text.addTextChangedListener(this)
                return
            }
            try {
                // For example, "101" is cut to "10".
                if (result.toLong() > 100) {
                    text.removeTextChangedListener(this)
                    ToastUtils.showToastMessage(
                        AppContextHolder.getContext().getString(R.string.percent_is_too_large)
                    )
                    val shortStr = result.substring(0, result.length - 1)
                    text.setText(shortStr)
                    text.setSelection(shortStr.length)
                    text.addTextChangedListener(this)
                    return
                }
            } catch (e: Exception) {
                // A value toLong cannot parse, such as one beyond the Long range, clears the
                // field.
                e.printStackTrace()
                text.removeTextChangedListener(this)
                ToastUtils.showToastMessage(
                    AppContextHolder.getContext().getString(R.string.percent_is_too_large)
                )
                text.setText("")
                text.addTextChangedListener(this)
            }
        }
    }
}
