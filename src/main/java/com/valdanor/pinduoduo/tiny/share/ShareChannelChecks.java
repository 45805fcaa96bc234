/*
 * Static predicates that test a channel type code against fixed sets of values.
 */
package com.valdanor.pinduoduo.tiny.share;

public class ShareChannelChecks {
    public static boolean isChannel67(int num) {
        return num == 67;
    }

    public static boolean isChannel64Or28(int num) {
        return num == 64 || num == 28;
    }

    /**
     * Not a range: only 30, 31, 32, 40, 41 and 42 pass, so 35 returns false.
     */
    public static boolean isChannel30To42(int num) {
        return num == 30 || num == 31 || num == 32 || num == 40 || num == 41 || num == 42;
    }

    /**
     * True for exactly the fifteen codes listed.
     */
    public static boolean isChannelGroupOne(int num) {
        return num == 1 || num == 2 || num == 3 || num == 8 || num == 10 || num == 11 || num == 12 || num == 13 || num == 20 || num == 21 || num == 22 || num == 23 || num == 24 || num == 60 || num == 63;
    }

    public static boolean isChannel68Or69(int num) {
        return num == 68 || num == 69;
    }
}
