/*
 * Holds four fixed integer resource identifiers as constants for group-buy code.
 */
package com.xm.kuaituantuan.groupbuy;

public final class GroupBuyResIds {

    public static final int firstResId = 2130903049;

    public static final int secondResId = 2130903050;

    public static final int thirdResId = 2130903059;

    public static final int fourthResId = 2130903060;
}
