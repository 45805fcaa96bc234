/*
 * Applies a confirmed time filter to the order list fragment. It stores the chosen type and bounds
 * on the fragment, shows or hides the condition bar and sets its label, and reruns the search with
 * the last keyword. It then records the mode, keyword and date range as the current search state.
 */
package com.valdanor.kuaituantuan.order.list

import android.text.TextUtils
import android.view.View
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.R
import com.valdanor.kuaituantuan.order.enums.FilterTimeType

/**
 * 选择时间后
 * 1. 更新查询条件显示
 * 2. 切换时间时，需要搜索
 * 3. 更新上次搜索信息
 */
internal class FilterConfirmListener(private val holder: TextSearchListener) :
    (FilterTimeType, Long, String, Long, String) -> Unit {

    override fun invoke(
        type: FilterTimeType,
        startDate: Long,
        startDateStr: String,
        endDate: Long,
        endDateStr: String
    ) {
        val fragment = holder.fragment
        fragment.filterTimeType = type
        fragment.startDate = startDate
        fragment.startDateStr = startDateStr
        fragment.endDate = endDate
        fragment.endDateStr = endDateStr
        // Every type other than ALL_TIME makes the bar visible here. The when below only sets the
        // label text, except for ALL_TIME, which hides the bar.
        if (fragment.filterTimeType != FilterTimeType.ALL_TIME) {
            fragment.filterConditionLL.visibility = View.VISIBLE
        }
        when (fragment.filterTimeType) {
            FilterTimeType.ALL_TIME -> fragment.filterConditionLL.visibility = View.GONE
            FilterTimeType.TODAY -> fragment.conditionTv.text =
                fragment.resources.getString(R.string.today)
            FilterTimeType.YESTERDAY -> fragment.conditionTv.text =
                fragment.resources.getString(R.string.yesterday)
            FilterTimeType.THIS_WEEK -> fragment.conditionTv.text =
                fragment.resources.getString(R.string.this_week)
            FilterTimeType.CUSTOM_TIME -> fragment.conditionTv.text = "$startDateStr - $endDateStr"
            else -> {}
        }

        PLog.i(
            "OrderListSubFragment",
            "onConfirm : " + fragment.lastKeyword + " " + fragment.lastSearchMode + "  " + startDate + " " + endDate
        )
        // The mode falls to 0 when there is no keyword, and a zero bound is sent as an empty
        // string. For example, startDate 0 and endDate 5000 are sent as "" and "5000".
        fragment.searchOrders(
            fragment.lastKeyword,
            if (TextUtils.isEmpty(fragment.lastKeyword)) 0 else fragment.lastSearchMode,
            if (startDate == 0L) "" else "" + startDate,
            if (endDate == 0L) "" else "" + endDate
        )
        // 更新上次搜索信息
        fragment.curSearchMode[0] = fragment.lastSearchMode
        fragment.curKeyword[0] = fragment.lastKeyword

        // curDateInfo holds the type code, the start and the end at indices 0, 1 and 2.
        fragment.curDateInfo[0] = fragment.filterTimeType.type
        fragment.curDateInfo[1] = startDate
        fragment.curDateInfo[2] = endDate
    }
}
