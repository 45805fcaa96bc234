/*
 * Each click opens a DateFilterDialog preset with the fragment's time type and date range, and its
 * confirmed choice goes to a TimeFilterResultListener built on this listener.
 */
package com.valdanor.kuaituantuan.order.list

import android.view.View
import com.valdanor.kuaituantuan.order.view.DateFilterDialog

internal class SearchTimeFilterClickListener(private val fragment: OrderListSubFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        DateFilterDialog(fragment.requireContext(), fragment.filterTimeType, fragment.startDate, fragment.endDate).also { dialog ->
            dialog.setOnConfirmListener(TimeFilterResultListener(this))
            dialog.show()
        }
    }
}
