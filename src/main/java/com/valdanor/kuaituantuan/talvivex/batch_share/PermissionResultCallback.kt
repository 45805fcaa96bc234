/*
 * Handles the outcome of a permission request. When all permissions are granted it starts the
 * fragment's share action. Otherwise it shows a dialog saying storage permission is needed, whose
 * positive button opens the system app details screen for this package.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils

internal class PermissionResultCallback(val fragment: BatchShareFragment) : Function1<Boolean, Unit> {

    override fun invoke(allGranted: Boolean) {
        if (allGranted) {
            fragment.doShareAction()
        } else {
            // No negative listener is set, so refusing only closes the choice without starting the
            // share.
            KttDialog.builder(fragment.context)
                .withNegativeText("拒绝")
                .withPositiveText("去设置")
                .withPositiveListener { _ ->
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // The intent is pinned to the settings app's installed-app-details
                        // activity; if it cannot be started, the exception is caught below.
                        val componentName = ComponentName(
                            "com.android.settings",
                            "com.android.settings.applications.InstalledAppDetails"
                        )
                        intent.component = componentName
                        intent.data = Uri.parse("package:" + AppContextHolder.getContext().packageName)
                        fragment.startActivity(intent)
                    } catch (e: Exception) {
                        PLog.i("BatchShareFragment", e.message ?: "")
                        ToastUtils.showToastMessage("跳转失败，请前往设置页进行设置")
                    }
                }
                .withTitle("权限申请")
                .withMessage("分享朋友圈需要读写磁盘权限\n请手动开关存储权限")
                .show()

        }
    }

}
