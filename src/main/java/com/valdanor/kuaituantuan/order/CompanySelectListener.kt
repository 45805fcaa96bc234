package com.valdanor.kuaituantuan.order

import app.ui.binding.OrderLayoutBinding
import com.valdanor.kuaituantuan.common.utils.ResultCallback

/**
 * Fills the company picked in LogisticSelectDialog into the company field, then moves focus to the
 * root so the company editor closes, as for a single match.
 */
internal class CompanySelectListener(private val binding: OrderLayoutBinding) : ResultCallback<String?> {
    override fun onResult(result: String?) {
        binding.searchEdit.setText(result ?: "")
        binding.root.requestFocus()
    }
}
