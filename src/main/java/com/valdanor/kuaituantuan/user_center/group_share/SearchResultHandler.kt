package com.valdanor.kuaituantuan.user_center.group_share

import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.utils.CrashUtils
import com.valdanor.kuaituantuan.user_center.ViewIds
import com.valdanor.kuaituantuan.user_center.service.CurrentLabelInfo
import com.valdanor.kuaituantuan.user_center.service.ShareLabelItem
import java.util.Date

/**
 * 处理加载到的当前标签信息
 *
 */
class SearchResultHandler(private val fragment: GroupShareChooseTargetFragment, private val view: View) :
    Function1<String?, Unit> {
    @Suppress("USELESS_CAST")
    override fun invoke(currentLabelJsonStr: String?) {
        // Cleared before the try, so a parse or view failure still ends the loading state.
        fragment.isLoadingData = false
        try {
            fragment.searchLayout.visibility = View.GONE
            // A null and an empty string both count as no stored label info: the label views are
            // hidden and the adapter is cleared.
            if (currentLabelJsonStr != null && currentLabelJsonStr.isNotEmpty()) {
                // Malformed JSON throws here and is caught below, leaving the label views and
                // adapter as they were.
                val currentLabelInfo: CurrentLabelInfo = Gson().fromJson(
                    currentLabelJsonStr,
                    CurrentLabelInfo::class.java
                )
                if (!currentLabelInfo.labels.isNullOrEmpty()) {
                    // 显示分享目标信息
                    view.findViewById<View>(ViewIds.labelInfoTitle).visibility = View.VISIBLE
                    view.findViewById<View>(ViewIds.labelInfoList).visibility = View.VISIBLE
                    view.findViewById<View>(ViewIds.labelInfoBottom).visibility = View.VISIBLE

                    // 更新标签信息时间
                    (view.findViewById<View>(ViewIds.labelUpdateTime) as TextView).text =
                        fragment.dateFormat.format(Date(currentLabelInfo.updateTime ?: 0))
                    val labelItems =
                        mutableListOf<ShareLabelItem>()
                    // The non-null check above makes the assertion hold. Every label starts
                    // unchecked, and the map's iteration order sets the list order.
                    for (entry in currentLabelInfo.labels!!.entries) {
                        labelItems.add(
                            ShareLabelItem(
                                entry.key,
                                entry.value,
                                false
                            )
                        )
                    }
                    fragment.targetInfoAdapter.setLabelItems(labelItems)
                    // Runs after the adapter is refilled, so the bottom bar reflects the new,
                    // all-unchecked items.
                    fragment.changeBottomStatus(view)
                } else {
                    // 隐藏标签信息
                    view.findViewById<View>(ViewIds.labelInfoTitle).visibility = View.GONE
                    view.findViewById<View>(ViewIds.labelInfoList).visibility = View.GONE
                    view.findViewById<View>(ViewIds.labelInfoBottom).visibility = View.GONE
                    // Clearing the adapter keeps labels from an earlier load from staying
                    // selectable.
                    fragment.targetInfoAdapter.setLabelItems(emptyList())
                }
            } else {
                // 隐藏标签信息
                view.findViewById<View>(ViewIds.labelInfoTitle).visibility = View.GONE
                view.findViewById<View>(ViewIds.labelInfoList).visibility = View.GONE
                view.findViewById<View>(ViewIds.labelInfoBottom).visibility = View.GONE
                fragment.targetInfoAdapter.setLabelItems(emptyList())
            }
        } catch (e: Exception) {
            // Errors are logged and reported but never rethrown out of the callback.
            PLog.i("GroupShareChooseTargetFragment", e.message ?: "")
            CrashUtils.pushErrorInfo(e)
        }
    }
}
