/*
 * Maps a share result status to a toast: 1 means no post could be shared, 2 means some faulty
 * posts were filtered out, and any other value, null included, shows nothing.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import com.valdanor.kuaituantuan.common.utils.ToastUtils

internal object ShareStatusToastCallback : Function1<Int?, Unit> {
    override fun invoke(shareResultStatus: Int?) {

        when (shareResultStatus) {
            1 -> {
                ToastUtils.showToastMessage("无可分享动态，请检查动态是否正常")
            }
            2 -> {
                ToastUtils.showToastMessage("部分动态异常，已自动过滤")
            }
            else -> {
            }
        }
    }

}
