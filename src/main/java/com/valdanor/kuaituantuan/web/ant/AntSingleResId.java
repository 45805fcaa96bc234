package com.valdanor.kuaituantuan.web.ant;

/**
 * 单个资源ID辅助类
 */
public final class AntSingleResId {
    
    /**
     * Callers pick up a changed value without being recompiled themselves.
     */
    public static final int singleResId;

    // 在静态块中赋值，不作为编译期常量内联
    static {
        singleResId = 2131952489;
    }
}
