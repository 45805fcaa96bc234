/*
 * Takes a shop poster image URL delivered as a DataCallback result, logs it and opens a save-image
 * dialog for it. When the dialog's save action fires, a progress dialog is shown and an image save
 * is started. The saver's callback dismisses the progress dialog through the dispatcher handler
 * and then shows a saved toast.
 */
package com.valdanor.kuaituantuan.user_center

import androidx.fragment.app.Fragment
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttSaveImageDialog
import com.valdanor.kuaituantuan.common.base.DataCallback
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.gallery.view.ProgressDialog
import com.valdanor.kuaituantuan.saver.ImageSaver
import app.thread.HandlerManager

class ShopPosterCallback(private val fragment: Fragment) : DataCallback<String> {

    override fun onDataReceived(imageUrl: String) {
        Log.i(
            "UserCenterShopPanel",
            "setupMyShopDataView, shareMyShopPoster, imageUrl:%s",
            imageUrl
        )
        KttSaveImageDialog(fragment.requireActivity(), imageUrl) {
            saveImage(fragment, imageUrl)
        }.show()
    }

    private fun saveImage(fragment: Fragment, imageUrl: String) {
        val progressDialog = ProgressDialog(fragment.requireActivity())
        progressDialog.show()
        // The request id is the URL's hash code, so saving the same URL again uses the same id.
        ImageSaver.newBuilder(fragment.requireActivity())
            .setRequestId("${imageUrl.hashCode()}")
            .setProgress(progressDialog)
            .addUrl(imageUrl)
            .setCallback {
                HandlerManager.getDispatcherHandler().post { progressDialog.dismiss() }

                ToastUtils.showToastById(R.string.image_saved)
            }
            .start()
    }

}
