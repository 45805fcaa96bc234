package com.valdanor.kuaituantuan.common.utils;

/**
 * desc: Toast 背景颜色枚举
 */
public enum ToastBgEnum {
    // 背景黑色
    BLACK,
    // 背景灰色
    GREY
}
