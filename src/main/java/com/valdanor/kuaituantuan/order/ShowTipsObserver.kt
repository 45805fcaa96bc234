package com.valdanor.kuaituantuan.order

import android.view.View
import androidx.lifecycle.Observer
import app.ui.binding.OrderLayoutBinding

/**
 * Shows the tips container of the logistics page when the activity already has join-order
 * records, and hides it otherwise.
 */
internal class ShowTipsObserver(private val viewHolder: OrderLayoutBinding) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        viewHolder.container.visibility = if (value) View.VISIBLE else View.GONE
    }
}
