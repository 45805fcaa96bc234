/*
 * Holds four fixed layout ID constants, plus two read from the generated R class.
 */
package com.valdanor.kuaituantuan.raise_price;

public final class RaisePriceLayoutIds {
    public static final int layoutA = 2131558482;
    public static final int layoutB = 2131559102;
    public static final int layoutC = 2131559162;
    public static final int layoutD = 2131559266;
    /**
     * These two take their values from R.layout rather than literals.
     */
    public static final int fragmentPriceSetting = R.layout.fragment_price_setting;
    public static final int transferChangePrice = R.layout.fragment_transfer_change_price;
}
