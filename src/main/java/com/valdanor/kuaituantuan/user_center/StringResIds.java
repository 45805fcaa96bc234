package com.valdanor.kuaituantuan.user_center;

/**
 * These are compile-time constants, so readers keep the old value until they are recompiled.
 */
public final class StringResIds {

    /**
     * The four values rise in declaration order, from 2131689483 up to resStringD at 2131689523.
     */
    public static final int resStringA = 2131689483;
    public static final int resStringB = 2131689502;
    public static final int resStringC = 2131689509;
    public static final int resStringD = 2131689523;
}
