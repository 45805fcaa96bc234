/*
 * Receives the list of saved image URLs after a moment's images are downloaded. All work runs as
 * one task posted to the dispatcher handler, which first dismisses the progress dialog. A
 * non-empty list copies the moment's text to the clipboard, shows a success toast and opens a
 * dialog whose positive button launches an external app's launcher activity. An empty list only
 * shows a retry toast.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.text.TextUtils

import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.pinduoduo.tiny.share.utils.ShareUtil

import app.thread.HandlerManager

class ProcessSaveCallback(
    private val dialog: KttProgressDialog,
    private val info: MomentInfo,
    private val context: Context
) : Function1<List<String>, Unit> {
    override fun invoke(urls: List<String>) {
        HandlerManager.getDispatcherHandler().post {
            dialog.dismiss()
            if (urls.isNotEmpty()) {
                val content = info.contentInfo?.momentDescInfo?.content
                // A null content skips the copy. An empty string still reaches copyToClipboard.
                content?.let {
                    ClipboardUtils.copyToClipboard(context, content)
                }
                // The toast text depends on the content. Non-empty content picks
                // moment_save_des_images_success; null or empty content picks
                // moments_save_images_success.
                ToastUtils.showToastMessage(
                    context.getString(
                        if (!TextUtils.isEmpty(content)) R.string.moment_save_des_images_success
                        else R.string.moments_save_images_success
                    )
                )
                KttDialog.Builder(context)
                    .withTitle(context.getString(R.string.moments_save_images_success))
                    .withMessage(context.getString(R.string.moment_wechat_dialog_message))
                    .withPositiveListener {
                        ShareUtil.launchComponent(
                            context,
                            "com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI",
                        )
                    }.show()
            } else {
                ToastUtils.showToastMessage("图片下载失败，请重试")
            }
        }
    }
}
