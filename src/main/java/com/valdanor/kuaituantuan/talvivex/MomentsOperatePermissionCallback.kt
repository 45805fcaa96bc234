/*
 * Handles a permission result. When access is granted, it saves the moment's images through
 * TalviVexCommon.saveMomentImagesStatic; when denied, it shows a toast asking for storage
 * permission first.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context

import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo

class MomentsOperatePermissionCallback(private val context: Context, private val info: MomentInfo) :
    Function1<Boolean, Unit> {
    override fun invoke(granted: Boolean) {
        if (granted) {
            TalviVexCommon.saveMomentImagesStatic(context, info)
        } else {
            ToastUtils.showToastMessage("下载前，请先授予存储权限")
        }
    }
}
