package com.valdanor.kuaituantuan.order

import android.text.Editable
import android.text.TextWatcher
import app.ui.binding.OrderLayoutBinding

/**
 * Watches the company field: the read-only label follows the text, the clear icons are refreshed
 * and a new suggestion search is queued.
 */
internal class CompanyTextWatcher(
    private val viewHolder: OrderLayoutBinding,
    private val fragment: LogisticInfoEditFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        viewHolder.subtitleText.text = s?.toString() ?: ""
        fragment.updateCleanState()
        fragment.triggerRefreshSuggest()
    }
}
