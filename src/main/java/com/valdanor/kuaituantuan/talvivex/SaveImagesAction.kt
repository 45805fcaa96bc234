/*
 * Saves a moment's resource images through ImageSaver while a progress dialog is shown, then
 * copies the description to the clipboard and shows a toast.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.text.TextUtils
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.saver.ImageSaver
import app.thread.HandlerManager

class SaveImagesAction(
    private val context: Context,
    private val info: MomentInfo
) : () -> Unit {
    override fun invoke() {
        saveImages()
    }

    private fun saveImages() {
        val dialog = KttProgressDialog(context)
        dialog.show()

        // A missing moment id becomes an empty request id and missing resources become an empty
        // URL list, so start is still called.
        ImageSaver.newBuilder(context)
            .setRequestId(info.contentInfo?.momentId ?: "")
            .addUrls(info.contentInfo?.resources?.map { it.url } ?: emptyList())
            .setCallback {
                // The callback is posted to the main handler, which dismisses the dialog and shows
                // the toast.
                HandlerManager.getMainHandler().post {
                    dialog.dismiss()

                    val desc = info.contentInfo?.momentDescInfo?.content

                    // A non-null but empty description is still copied, yet the toast then uses
                    // the plain save_success text.
                    if (desc != null) {
                        ClipboardUtils.copyToClipboard(AppContextHolder.getContext(), desc)
                    }
                    ToastUtils.showToastMessage(context.getString(if (!TextUtils.isEmpty(desc)) R.string.save_success_text_copied else R.string.save_success))
                }
            }
            .start()
    }
}
