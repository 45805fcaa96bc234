package com.valdanor.kuaituantuan.user_center.group_share

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.user_center.service.CurrentLabelInfo
import java.util.Calendar

/**
 * 保存任务返回的标签信息
 *
 */
class UpdateTargetInfoReceiver(
    private val accountType: Int,
    private val fragment: GroupShareChooseTargetFragment,
    lifecycle: Lifecycle
) : LifecycleReceiver(lifecycle) {
    @Suppress("UNCHECKED_CAST")
    override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
        if (4 == resultCode && bundle != null) {
            val labels = bundle.getSerializable("COMPLETE_TASK_EXTRA_DATA") as Map<String, List<String>>
            // An empty result is not saved, so the previously stored labels remain.
            if (labels.isEmpty()) {
                return
            }

            // Stamped with the receive time in milliseconds. This is the updateTime shown when the
            // stored JSON is loaded again.
            val labelInfo = CurrentLabelInfo(labels, Calendar.getInstance().timeInMillis)
            // 更新标签信息并保存
            val labelInfoJsonStr = Gson().toJson(labelInfo)
            val kv = fragment.kv
            // Type 0 writes the main key. Every other value writes the sub key.
            if (accountType == 0) {
                kv.encodeString("MAIN_WX_LABEL", labelInfoJsonStr)
            } else {
                kv.encodeString("SUB_WX_LABEL", labelInfoJsonStr)
            }
        }
    }
}
