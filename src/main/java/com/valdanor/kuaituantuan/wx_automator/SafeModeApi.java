/*
 * Holds two integer resource ids as public compile-time constants in a final class.
 */
package com.valdanor.kuaituantuan.wx_automator;

public final class SafeModeApi {
    // Raw resource ids
    public static final int firstResId = 2131230992;
    public static final int secondResId = 2131230994;
}
