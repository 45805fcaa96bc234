package com.valdanor.kuaituantuan.data.service

enum class FeedsSkipStatus {
    /**
     * 未定状态，可能是初始化、从 Toast 弹起状态回退
     */
    None,

    /**
     * 常规状态显示状态，可以输入用户名
     */
    Normal,

    /**
     * 点击跳过，弹出 toast
     */
    Clicked,

    /**
     * Toast 消失，永久隐藏输入用户名功能
     */
    Confirmed;

    /**
     * Input is shown in Normal and Clicked. None and Confirmed hide it.
     */
    fun canShow() = this == Normal || this == Clicked
}
