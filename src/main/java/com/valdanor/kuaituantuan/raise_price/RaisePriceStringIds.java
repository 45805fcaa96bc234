package com.valdanor.kuaituantuan.raise_price;

/**
 * Texts of the transfer price page, read from R at build time.
 */
public final class RaisePriceStringIds {
    public static final int pageTitle = R.string.raise_price_page_title;
    public static final int raisePriceLabel = R.string.raise_price_label;
    public static final int selectPriceTip = R.string.raise_price_select_tip;
}
