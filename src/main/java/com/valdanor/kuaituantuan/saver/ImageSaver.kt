/*
 * Saves images through a builder: saveSingleImg launches a coroutine, suspends while it asks for
 * write-storage permission, and then starts an ImageSaverBuilder holding one URL and the request
 * id. If permission is refused, it shows a toast instead and never starts a save.
 */
package com.valdanor.kuaituantuan.saver

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.permission.AndroidPermission
import coroutine.AppDispatchers
import kotlinx.coroutines.launch
import resids.StyleResIds

class ImageSaver {

    companion object {

        @JvmStatic
        fun newBuilder(context: Context): ImageSaverBuilder {
            return ImageSaverBuilder(context)
        }

        /**
         * 保存单张图片
         */
        @JvmStatic
        fun saveSingleImg(
            activity: FragmentActivity,
            id: String,
            url: String,
            callback: ((result: List<String>) -> Unit)?
        ) {
            // The caller returns at once, before permission is known or any image is saved.
            AppDispatchers.Async.launch {
                val hasPerm: Boolean
                hasPerm = AndroidPermission.requestPermissionsSuspend(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
                if (hasPerm) {
                    // setCallback is reached only with a non-null callback.
                    if (callback != null) {
                        newBuilder(activity).setRequestId(id)
                            .addUrl(url)
                            .setCallback(callback)
                            .start()
                    } else {
                        newBuilder(activity).setRequestId(id)
                            .addUrl(url)
                            .start()
                    }
                } else {
                    // On denial the callback is never invoked, so callers get no result list.
                    ToastUtils.showToastMessage(ResourceUtils.getString(StyleResIds.styleDialogId))
                }
            }
        }
    }
}
