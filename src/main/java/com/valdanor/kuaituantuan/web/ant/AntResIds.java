/*
 * Holds three int resource IDs as final fields, each set once when the class initializes and never
 * reassigned.
 */
package com.valdanor.kuaituantuan.web.ant;

/**
 * 资源ID辅助类
 */
public final class AntResIds {
    
    public static final int firstResId;
    
    public static final int secondResId;
    
    public static final int thirdResId;

    // 在静态块中赋值，不作为编译期常量内联
    static {
        firstResId = 2131099719;
        secondResId = 2131099981;
        thirdResId = 2131100052;
    }
}
