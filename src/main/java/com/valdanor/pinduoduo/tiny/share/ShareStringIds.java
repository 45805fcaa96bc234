package com.valdanor.pinduoduo.tiny.share;

/**
 * ShareChannel stores shareStringA, B and D as iconRes for types 17, 14 and 50.
 */
public final class ShareStringIds {
    public static final int shareStringA;
    public static final int shareStringB;
    public static final int shareStringC;
    public static final int shareStringD;

    static {
        shareStringA = 2131689472;
        shareStringB = 2131689473;
        shareStringC = 2131689508;
        shareStringD = 2131689533;
    }
}
