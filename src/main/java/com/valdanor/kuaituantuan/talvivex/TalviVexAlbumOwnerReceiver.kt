/*
 * Bound to a lifecycle, this asks the view model to refresh page index 0 for personalCurUin. Any
 * result code other than 1, or any other current page, is ignored.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.common.LifecycleReceiver

/**
 * 收到结果码1且当前在第一个tab时刷新
 */
class TalviVexAlbumOwnerReceiver(private val fragment: TalviVexPersonalFragment, lifecycle: Lifecycle) : LifecycleReceiver(lifecycle) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == 1) {
            if (fragment.viewPager.currentItem == 0) {
                fragment.viewModel.refresh(fragment.personalCurUin, 0)
            }
        }
    }

}
