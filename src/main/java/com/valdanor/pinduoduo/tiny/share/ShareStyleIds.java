package com.valdanor.pinduoduo.tiny.share;

/**
 * Assigned in the static block, so not compile-time constants. A and B are consecutive values, and
 * so are C and D.
 */
public final class ShareStyleIds {
    public static final int shareStyleA;
    public static final int shareStyleB;
    public static final int shareStyleC;
    public static final int shareStyleD;

    static {
        shareStyleA = 2131952464;
        shareStyleB = 2131952465;
        shareStyleC = 2131952488;
        shareStyleD = 2131952489;
    }
}
