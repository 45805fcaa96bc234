/*
 * Handles the paths returned by an image save. It keeps the non-empty ones, closes the progress
 * dialog, and logs and toasts only when at least one path survived.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils

/**
 * 保存结果处理器
 */
internal class SaveResultHandler(
    private val activity: ShareEmptyPageActivity,
    private val dialog: KttProgressDialog
) : (List<String>) -> Unit {

    override fun invoke(paths: List<String>) {
        val saveSuccessList = mutableListOf<String>()
        // Null or empty entries count as failed saves and are dropped.
        paths.forEach { path ->
            if (!path.isNullOrEmpty()) {
                saveSuccessList.add(path)
            }
        }
        // 关闭等待弹框
        activity.dismissDialog(dialog)

        // If the list is empty or every entry failed, no log or toast appears, but the dialog has
        // still been dismissed.
        if (saveSuccessList.isNotEmpty()) {
            PLog.i("ShareEmptyPageFragment", "save path length : " + saveSuccessList.size)
            ToastUtils.showToastMessage("保存成功")
        }
    }
}
