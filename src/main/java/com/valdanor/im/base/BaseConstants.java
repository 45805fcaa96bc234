/*
 * Shared separators, size units and processor-count values used across the module; the private
 * constructor prevents instances.
 */
package com.valdanor.im.base;

public final class BaseConstants {

    private BaseConstants() {
    }

    public static final String EMPTY = "";

    public static final String END = "...";

    public static final String COLON = ":";

    public static final String BLANK_COLON = ": ";

    public static final String TON = "、";

    public static final String BLANK = " ";

    public static final String SEMI_COLON = ";";

    public static final String DOT = ".";

    public static final String MOBILE_FORMAT = "+1234567890";

    public static final String MARK = "***";

    public static final String NEW_LINE = "\n";

    public static final String UNKNOWN_CONTACT_MARK = "*";

    public static final String AT_ALL = "*";

    public static final int KB = 1024;

    public static final int MB = KB * 1024;

    /**
     * Long arithmetic from here on: TB is 2^40 = 1,099,511,627,776, far beyond int's range, while
     * MB at 2^20 still fits an int.
     */
    public static final long GB = MB * 1024L;

    public static final long TB = GB * 1024L;

    public static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%^&*()_+-=/.,:'";

    public static final String SLANTING = "/";

    /**
     * Read once when the class loads; later changes in available processors are not reflected.
     */
    public static final int CPU_NUM = Runtime.getRuntime().availableProcessors();

    /**
     * Half the processor count by integer division, but at least 1: 8 gives 4, 3 gives 1, and 1
     * gives 1.
     */
    public static final int HALF_CPU_NUM = CPU_NUM > 1 ? CPU_NUM / 2 : 1;
}
