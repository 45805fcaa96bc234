package com.xm.kuaituantuan.groupbuy;

/**
 * Drawables of the group-buy, help-sell and purchase screens.
 */
public final class DrawableRes2 {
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
    public static final int pic_type_foreground = R.drawable.gb_pic_type_foreground;
    public static final int ranking_level_placeholder = R.drawable.gb_ranking_level_placeholder;
    public static final int ranking_title_placeholder = R.drawable.gb_ranking_title_placeholder;
    public static final int redPacketTag = R.drawable.gb_red_packet_tag;
    public static final int shapeBorder80ff6722R2 = R.drawable.gb_shape_border80ff6722_r2;
    public static final int shapeSolidFf6722R2 = R.drawable.gb_shape_solid_ff6722_r2;
    public static final int stroke07c160R2 = R.drawable.gb_stroke07c160_r2;
    public static final int trans40R2Stroke05 = R.drawable.gb_trans40_r2_stroke05;
    public static final int wechat_icon = R.drawable.gb_wechat_icon;

    private DrawableRes2() {
    }
}
