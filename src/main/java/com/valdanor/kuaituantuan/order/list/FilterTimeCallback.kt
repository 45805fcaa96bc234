/*
 * Applies a time filter chosen by the user to the order list fragment. It stores the filter type
 * and range on the fragment, then sets the date label from a string resource for the preset types.
 * For CUSTOM_TIME it instead shows the custom date row with both dates formatted. It finishes by
 * refreshing the current fragment.
 */
package com.valdanor.kuaituantuan.order.list

import android.view.View
import android.widget.TextView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.enums.FilterTimeType
import java.util.Date
import kotlin.jvm.internal.Lambda

internal class FilterTimeCallback(private val fragment: AlbumOrderListFragment) : Lambda<Unit>(5),
    (FilterTimeType, Long, String, Long, String) -> Unit {
    override fun invoke(
        filterTimeType: FilterTimeType,
        startDate: Long,
        startDateText: String,
        endDate: Long,
        endDateText: String
    ): Unit {
        // The fields are written before any view changes, so the range is stored even for types
        // that no branch matches.
        fragment.filterTimeType = filterTimeType
        fragment.startDate = startDate
        fragment.endDate = endDate
        // The custom row is hidden first, so only the CUSTOM_TIME branch shows it.
        fragment.customDateTypeTv.visibility = View.GONE
        when (filterTimeType) {
            FilterTimeType.ALL_TIME -> {
                fragment.dateTypeTv.text =
                    AppContextHolder.getContext().getString(OrderResourceIds.filterAllTime)
            }
            FilterTimeType.TODAY -> {
                fragment.dateTypeTv.text =
                    AppContextHolder.getContext().getString(OrderResourceIds.filterToday)
            }
            FilterTimeType.YESTERDAY -> {
                fragment.dateTypeTv.text =
                    AppContextHolder.getContext().getString(OrderResourceIds.filterYesterday)
            }
            FilterTimeType.THIS_WEEK -> {
                fragment.dateTypeTv.text =
                    AppContextHolder.getContext().getString(OrderResourceIds.filterThisWeek)
            }
            FilterTimeType.CUSTOM_TIME -> {
                fragment.customDateTypeTv.visibility = View.VISIBLE
                // In custom mode the main label shows only a "~" separator between the start and
                // end date views.
                fragment.dateTypeTv.text = "~"
                fragment.customDateTypeTv.findViewById<TextView>(OrderViewIds.customStartDate).text =
                    fragment.format.format(Date(startDate))
                fragment.customDateTypeTv.findViewById<TextView>(OrderViewIds.customEndDate).text =
                    fragment.format.format(Date(endDate))
            }
            else -> {
            }
        }
        // Runs for every type, once all fields and labels are set.
        fragment.refreshCurFragment()
        return Unit
    }
}
