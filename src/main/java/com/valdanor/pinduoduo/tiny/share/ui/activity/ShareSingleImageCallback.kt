/*
 * Runs after the images are saved. It closes the progress dialog and, if any non-empty path came
 * back, shares the first one as a single image through the activity.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity

import com.xm.ktt.share.ShareInfo
import com.valdanor.kuaituantuan.baseview.KttProgressDialog

/**
 * 分享单张图片回调处理器
 */
internal class ShareSingleImageCallback(
    private val activity: ShareEmptyPageActivity,
    private val dialog: KttProgressDialog,
    private val shareInfo: com.xm.ktt.share.ShareInfo
) : (List<String>) -> Unit {

    /**
     * The dialog is dismissed before the filtering step, so it closes even when nothing was saved
     * and no share starts.
     */
    override fun invoke(paths: List<String>) {

        // 关闭等待弹框
        activity.dismissDialog(dialog)

        val saveSuccessList = mutableListOf<String>()
        paths.forEach { path ->
            if (!path.isNullOrEmpty()) {
                saveSuccessList.add(path)
            }
        }

        // 获取保存的文件路径
        if (saveSuccessList.isNotEmpty()) {
            // Only the first saved path is used, and any further paths are ignored.
            shareInfo.singleImagePath = saveSuccessList[0]
            activity.doShare(
                24,
                shareInfo,
                null
            )
        }
    }
}
