/*
 * Shows a fixed network-error toast when the observed flag is true; false does nothing.
 */
package com.valdanor.kuaituantuan.goods_publish

import com.valdanor.kuaituantuan.common.utils.ToastUtils

object NetworkErrorObserver : (Boolean) -> Unit {
    override fun invoke(error: Boolean) {
        if (error) {
            ToastUtils.showToast("网络请求错误")
        }
    }
}
