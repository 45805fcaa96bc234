/*
 * Holds three fixed integer color ID constants for the raise-price screens.
 */
package com.valdanor.kuaituantuan.raise_price;

public final class RaisePriceColorIds {
    public static final int colorPrimary = 2131099844;
    public static final int colorSecondary = 2131100054;
    public static final int colorText = 2131100129;
}
