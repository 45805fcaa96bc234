package com.xm.kuaituantuan.groupbuy;

/**
 * Drawables of the group-buy lists.
 */
public final class DrawableRes {
    public static final int EMPTY_ICON = R.drawable.gb_empty_icon;
    public static final int bg_solid_07c160_r_2 = R.drawable.gb_bg_solid_07c160_r_2;
    public static final int deleteButtonBackground = R.drawable.gb_delete_button_background;
    public static final int endButtonBackground = R.drawable.gb_end_button_background;
    public static final int endedButtonBackground = R.drawable.gb_ended_button_background;
    public static final int green_stroke_0_5_r_2 = R.drawable.gb_green_stroke_0_5_r_2;
    public static final int itemBackground = R.drawable.gb_item_background;
    public static final int itemBackgroundEnded = R.drawable.gb_item_background_ended;
    public static final int lottery_tag = R.drawable.gb_lottery_tag;
    public static final int shape_border_80ff6722_r_2 = R.drawable.gb_shape_border_80ff6722_r_2;
    public static final int shape_solid_ff6722_r_2 = R.drawable.gb_shape_solid_ff6722_r_2;
    public static final int tag_suprice_red_packet = R.drawable.gb_tag_suprice_red_packet;
    public static final int trans_40_r2_stroke_0_5 = R.drawable.gb_trans_40_r2_stroke_0_5;

    private DrawableRes() {
    }
}
