/*
 * Holds two fixed drawable IDs and two aliases of them.
 */
package com.valdanor.kuaituantuan.raise_price;

public final class RaisePriceDrawableIds {
    public static final int drawableIconA = 2131231725;
    public static final int drawableIconB = 2131231726;
    /**
     * These are aliases: the normal and selected backgrounds share the values of A and B.
     */
    public static final int priceItemNormalBg = drawableIconA;
    public static final int priceItemSelectedBg = drawableIconB;
}
