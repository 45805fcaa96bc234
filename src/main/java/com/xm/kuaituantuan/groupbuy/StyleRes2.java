package com.xm.kuaituantuan.groupbuy;

/**
 * Item layouts of the help-sell holders.
 */
public final class StyleRes2 {
    public static final int item_small_image = R.layout.gb_item_small_image;

    private StyleRes2() {
    }
}
