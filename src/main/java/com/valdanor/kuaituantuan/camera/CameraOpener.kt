/*
 * Requests the audio, camera and storage permissions one after another on the main thread. If
 * camera and storage are granted, it launches CameraActivity with the capture-mode flags and a
 * result receiver. Otherwise it may show a dialog that leads to the app's system settings page.
 * Call setImageOnly and setVideoOnly before open(), because open() reads the flags only when it
 * builds the intent. Results come back through the receiver, which passes the path and video flag
 * to OpenCallback.
 */
package com.valdanor.kuaituantuan.camera

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.util.bundle.createBundle
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.permission.AndroidPermission
import coroutine.appScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * mCallback may be null, in which case a finished capture is received but not reported anywhere.
 */
class CameraOpener(private val context: Context, private val mCallback: OpenCallback?) {

    interface OpenCallback {
        fun onMediaResult(path: String?, isVideo: Boolean)
    }

    private var imageOnly = false
    private var videoOnly = false

    fun open() {
        appScope().launch(Dispatchers.Main) {
            // The audio permission is requested, but its result does not block opening the camera.
            AndroidPermission.requestPermissionDetails(arrayOf(Manifest.permission.RECORD_AUDIO))[0]

            // Only camera and storage decide whether the camera opens; each denial clears this
            // flag regardless of rationale.
            var grantAllPermissions = true
            val stringBuilder = StringBuilder()

            var cameraResult = AndroidPermission.requestPermissionDetails(arrayOf(Manifest.permission.CAMERA))[0]

            if (!cameraResult.granted) {
                // A denied permission is added to the dialog text only when the system would not
                // show a rationale, such as after a permanent denial. A plain denial still blocks
                // opening but adds nothing.
                if (!cameraResult.shouldShowRationale) {
                    stringBuilder.append(describePermission(cameraResult.name));
                }
                grantAllPermissions = false;
            }
            var permissionWriteExternalResult = AndroidPermission.requestPermissionDetails(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))[0]

            if (!permissionWriteExternalResult.granted) {
                grantAllPermissions = false;
                if (!permissionWriteExternalResult.shouldShowRationale) {
                    // The separator goes in only between two labels, so permanently denying both
                    // gives "相机权限, 写入磁盘权限".
                    if (stringBuilder.isNotEmpty()) {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(describePermission(permissionWriteExternalResult.name))
                }
            }
            if (grantAllPermissions) {
                // lifecycle stays null when the context is not a LifecycleOwner, because the
                // failed cast is caught.
                var lifecycle: Lifecycle? = null
                try {
                    lifecycle = (context as LifecycleOwner).lifecycle
                } catch (e: Exception) {
                    // The context is not a LifecycleOwner; the receiver works without a lifecycle.
                }
                val intent = Intent(context, CameraActivity::class.java)
                intent.putExtra("only_image", imageOnly)
                intent.putExtra("only_video", videoOnly)
                // The receiver is bundled under "key_receiver" and reads "result_path" and
                // "is_video" from the bundle it gets back.
                intent.putExtras(
                    createBundle(
                        Pair(
                            "key_receiver", WeakMainResultReceiver(
                                object : LifecycleReceiver(lifecycle) {
                                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                        // Any result code other than RESULT_OK, or a missing
                                        // bundle, is ignored, so the callback is not told about
                                        // cancellation.
                                        if (resultCode == Activity.RESULT_OK && null != resultData) {
                                            val resultPath = resultData.getString("result_path")
                                            val isVideo = resultData.getBoolean("is_video")
                                            mCallback?.onMediaResult(resultPath,isVideo)
                                        }
                                    }
                                }
                            )
                        )
                    )
                )
                context.startActivity(intent)
            } else if (stringBuilder.isNotEmpty()) {
                KttDialog.builder(context)
                    .withNegativeText("拒绝")
                    .withPositiveText("去设置")
                    .withPositiveListener { it ->
                        val setting = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // This first targets the settings app's details screen directly by its
                        // component name.
                        setting.component = ComponentName(
                            "com.android.settings",
                            "com.android.settings.applications.InstalledAppDetails"
                        )
                        setting.data = Uri.parse("package:" + context.packageName)
                        try {
                            context.startActivity(setting)
                        } catch (e: ActivityNotFoundException) {
                            // If that component is not found, clearing it lets the system resolve
                            // the settings action implicitly. A second failure here is not caught.
                            setting.component = null
                            context.startActivity(setting)
                        }
                    }
                    .withTitle("权限申请")
                    .withMessage(stringBuilder.toString())
                    .show()
            }
        }
    }

    /**
     * Unknown or null permissions map to an empty string, so they add no text to the dialog.
     */
    fun describePermission(permission: String?): String {
        return when (permission) {
            Manifest.permission.CAMERA -> "相机权限"
            Manifest.permission.RECORD_AUDIO -> "录音"
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "写入磁盘权限"
            Manifest.permission.READ_EXTERNAL_STORAGE -> "读取磁盘权限"
            else -> ""
        }
    }

    /**
     * Returns this so that calls can be chained before open().
     */
    fun setImageOnly(imageOnly: Boolean): CameraOpener {
        this.imageOnly = imageOnly
        return this
    }

    fun setVideoOnly(videoOnly: Boolean): CameraOpener {
        this.videoOnly = videoOnly
        return this
    }

    companion object

}
