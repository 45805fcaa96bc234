/*
 * Receives the result of the share interval dialog. It stores the chosen type and delay in
 * milliseconds on the fragment and refreshes the speed entry's subtitle. It warns about long
 * delays and saves both values to the fragment's kv store.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.baseview.PreferenceEntryView
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastBgEnum
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.talvivex.StringRes

/**
 * @description 设置分享间隔的结果
 */
class ShareSpeedDialogReceiver(
    private val fragment: BatchShareFragment,
    private val options: Array<String>,
    private val speedView: PreferenceEntryView,
    lifecycle: Lifecycle
) : LifecycleReceiver(lifecycle) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Only result code 3 is acted on; any other code leaves the fragment and view unchanged.
        if (resultCode == 3) {
            // A missing bundle or key falls back to type 1 and 25000 ms.
            val newType = resultData?.getInt("BATCH_SHARE_SPEED_TYPE", 1) ?: 1
            val newDelay = resultData?.getLong("BATCH_SHARE_SPEED_VALUE", 25000L) ?: 25000L
            fragment.batchShareDelay = newDelay
            fragment.delayType = newType

            //自定义的选项
            if (fragment.delayType == options.size - 1) {
                speedView.setTitle2(String.format(options[fragment.delayType], fragment.batchShareDelay / 1000))
            } else {
                speedView.setTitle2(options[fragment.delayType])
            }

            //提示用户可能出现的问题
            if (fragment.batchShareDelay > 15000L) {
                ToastUtils.showToastWithDuration(
                    AppContextHolder.getContext().getString(StringRes.longShareDelayTip),
                    Toast.LENGTH_LONG,
                    ToastBgEnum.BLACK
                )
            }

            // The kv keys differ from the bundle keys.
            fragment.kv.encodeInt("batch_share_speed_type_index", fragment.delayType)
            fragment.kv.encodeLong("batch_share_speed_type_value", fragment.batchShareDelay)

        }
    }
}
