package com.valdanor.kuaituantuan.order

import android.text.Editable
import android.text.TextWatcher
import app.ui.binding.OrderLayoutBinding

/**
 * Watches the track number field: the read-only label follows the typed number and the clear
 * icons are refreshed.
 */
internal class PriceTextWatcher(
    private val viewHolder: OrderLayoutBinding,
    private val fragment: LogisticInfoEditFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        viewHolder.hintText.text = s?.toString() ?: ""
        fragment.updateCleanState()
    }
}
