package com.valdanor.kuaituantuan.web.ant;

/**
 * 单个资源ID辅助类
 */
public final class AntSingleResId {
    
    /**
     * Callers pick up a changed value without being recompiled themselves.
     */
    public static final int singleResId;

    /**
     * The dialog theme of the web-ant dialogs is this style.
     */
    public static final int dialog_theme;

    // 在静态块中赋值，不作为编译期常量内联
    static {
        singleResId = 2131952489;
        dialog_theme = singleResId;
    }
}
