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

    // Drawables of the group-buy, help-sell and purchase screens.
    public static final int bgSolid07c160R2 = R.drawable.gb_bg_solid07c160_r2;
    public static final int bg_coupon_ended = R.drawable.gb_bg_coupon_ended;
    public static final int bg_coupon_normal = R.drawable.gb_bg_coupon_normal;
    public static final int bg_end_button = R.drawable.gb_bg_end_button;
    public static final int bg_purchase_0 = R.drawable.gb_bg_purchase_0;
    public static final int bg_purchase_1 = R.drawable.gb_bg_purchase_1;
    public static final int bg_purchase_9 = R.drawable.gb_bg_purchase_9;
    public static final int label_divider = R.drawable.gb_label_divider;
    public static final int lotteryTagBackground = R.drawable.gb_lottery_tag_background;
    public static final int picTypeForeground = R.drawable.gb_pic_type_foreground;
    public static final int ranking_level_placeholder = R.drawable.gb_ranking_level_placeholder;
    public static final int ranking_title_placeholder = R.drawable.gb_ranking_title_placeholder;
    public static final int redPacketTag = R.drawable.gb_red_packet_tag;
    public static final int shapeBorder80ff6722R2 = R.drawable.gb_shape_border80ff6722_r2;
    public static final int shapeSolidFf6722R2 = R.drawable.gb_shape_solid_ff6722_r2;
    public static final int stroke07c160R2 = R.drawable.gb_stroke07c160_r2;
    public static final int trans40R2Stroke05 = R.drawable.gb_trans40_r2_stroke05;
    public static final int wechat_icon = R.drawable.gb_wechat_icon;
}
