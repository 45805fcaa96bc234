package com.xm.kuaituantuan.groupbuy_common

/**
 * 手机号输入弹窗结果回调。
 *
 * @param confirmed 用户是否确认提交；取消或以其他方式关闭为 false。
 * @param phoneNumber 用户输入的手机号（11 位数字）；未确认时为 null。
 */
fun interface ResultCallback {
    /**
     * Called from the dialog's dismiss listener each time the dialog is dismissed.
     */
    fun onResult(confirmed: Boolean, phoneNumber: String?)
}
