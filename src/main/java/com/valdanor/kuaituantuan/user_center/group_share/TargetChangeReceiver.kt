package com.valdanor.kuaituantuan.user_center.group_share

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.common.LifecycleReceiver

/**
 * 共享群/标签的信息发生变化
 *
 */
class TargetChangeReceiver(
    private val fragment: GroupShareChooseTargetFragment,
    private val view: View,
    lifecycle: Lifecycle
) : LifecycleReceiver(lifecycle) {
    /**
     * A null bundle is ignored for every code, and codes other than 4 and 5 are ignored.
     */
    override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
        if (bundle != null) {
            when (resultCode) {
                5 -> {
                    // 勾选共享群或标签的多选框
                    val position = bundle.getInt("target_item_position")
                    fragment.targetInfoAdapter.toggleItemChecked(position)
                    fragment.changeBottomStatus(view)
                }

                4 -> {
                    // 更新共享群和标签信息
                    val targetTypeSend = bundle.getInt("group_share_target_type", 0)
                    // 更新页面数据
                    fragment.updateTargetInfo(targetTypeSend, fragment.accountType)
                }
            }
        }
    }
}
