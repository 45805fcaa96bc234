package com.xm.kuaituantuan.groupbuy;

/**
 * Colours of the group-buy lists.
 */
public final class ColorRes {
    public static final int deleteButtonText = R.color.gb_delete_button_text;
    public static final int endButtonText = R.color.gb_end_button_text;

    private ColorRes() {
    }
}
