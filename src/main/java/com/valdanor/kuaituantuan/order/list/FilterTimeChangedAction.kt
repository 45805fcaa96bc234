/*
 * Applies a newly chosen time filter to the order list fragment. It writes the filter type and the
 * start and end times onto the fragment, sets the date label to match the type, then calls
 * refreshByFilter. The fields are set first, so the new range is already on the fragment when the
 * refresh runs.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.enums.FilterTimeType
import java.util.Date

internal class FilterTimeChangedAction(
    private val fragment: KttOrderListSubFragment
) : (FilterTimeType, Long, String, Long, String) -> Unit {
    override fun invoke(
        filterTimeType: FilterTimeType, startDate: Long, startDateStr: String,
        endDate: Long, endDateStr: String
    ) {
        fragment.filterTimeType = filterTimeType
        fragment.startDate = startDate
        fragment.endDate = endDate

        // For CUSTOM_TIME the label shows both dates in the fragment's format, on two lines joined
        // by "~" and a newline; any other unmatched type keeps the old label but still refreshes.
        when (filterTimeType) {
            FilterTimeType.ALL_TIME -> {
                fragment.dateFilterTv.text = ResourceUtils.getString(OrderResourceIds.filterAllTime)
            }
            FilterTimeType.TODAY -> {
                fragment.dateFilterTv.text = ResourceUtils.getString(OrderResourceIds.filterToday)
            }
            FilterTimeType.YESTERDAY -> {
                fragment.dateFilterTv.text = ResourceUtils.getString(OrderResourceIds.filterYesterday)
            }
            FilterTimeType.THIS_WEEK -> {
                fragment.dateFilterTv.text = ResourceUtils.getString(OrderResourceIds.filterThisWeek)
            }
            FilterTimeType.CUSTOM_TIME -> {
                fragment.dateFilterTv.text =
                    fragment.format.format(Date(startDate)) + "~\n" + fragment.format.format(Date(endDate))
            }
            else -> {
            }
        }
        fragment.refreshByFilter()
    }
}
