/*
 * Binds a result callback to the given lifecycle through LifecycleReceiver; on a matching result
 * it finishes the host activity, and does nothing while the fragment has no activity.
 */
package com.valdanor.kuaituantuan.web.ant

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.common.LifecycleReceiver

// 发布结果为1且没有返回数据时关闭页面
internal class PublishResultReceiver(private val fragment: WebAntSelectionFragment,lifecycle: Lifecycle) : LifecycleReceiver(lifecycle){
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == 1 && resultData == null){
            fragment.activity?.finish()
        }
    }
}
