/*
 * Watches a price field as the user types and shows a toast for input that is not a number or is
 * above 90000.0; it never edits or rejects the text.
 */
package com.valdanor.kuaituantuan.talvivex

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class MinPriceWatcher : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        editable?.let {
            // Blank input is skipped. "90000.01" parses and trips the limit, while "90000" does
            // not, since the check is strictly greater.
            if (!TextUtils.isEmpty(it.toString())) {
                val newPriceEditString: String = editable.toString().trim()
                val newPrice: Double? = newPriceEditString.toDoubleOrNull()
                if (newPrice == null) {
                    ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.lucky_input_tips_4_amount))
                } else {
                    if (newPrice > 90000.0) {
                        ToastUtils.showToastMessage(ResourceUtils.getString(StringRes.goods_edit_price_toast_1))
                    }
                }
            }
        }
    }
}
