package com.valdanor.kuaituantuan.user_center.group_share

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.common.LifecycleReceiver

/**
 * 处理搜索到的信息
 *
 */
class SearchTargetReceiver(
    private val fragment: GroupShareChooseTargetFragment,
    private val view: View,
    lifecycle: Lifecycle
) : LifecycleReceiver(lifecycle) {
    override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
        if (6 == resultCode) {
            if (bundle != null) {
                val searchedItems = bundle.getStringArrayList("searched_target_items")
                // Checks are replaced wholesale. Groups not in the returned names are unchecked,
                // and all are unchecked if the list is missing. Matching is by name, so groups
                // sharing a name get checked together.
                for (item in fragment.targetInfoAdapter.getGroupItems()) {
                    item.checked = searchedItems != null && searchedItems.contains(item.groupName)
                }
                fragment.targetInfoAdapter.notifyDataSetChanged()
                fragment.changeBottomStatus(view)
            }
        }
    }
}
