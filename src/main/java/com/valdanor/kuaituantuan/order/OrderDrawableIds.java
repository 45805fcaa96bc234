package com.valdanor.kuaituantuan.order;

/**
 * Drawables of the order screens, read from R at build time.
 */
public final class OrderDrawableIds {

    public static final int add_disabled = R.drawable.order_add_disabled;
    public static final int add_enabled = R.drawable.order_add_enabled;
    public static final int confirm_disabled_bg = R.drawable.order_confirm_disabled_bg;
    public static final int confirm_enabled_bg = R.drawable.order_confirm_enabled_bg;
    public static final int emptyAvatar = R.drawable.order_empty_avatar;
    public static final int groupTag = R.drawable.order_group_tag;
    public static final int ic_after_sales = R.drawable.order_ic_after_sales;
    public static final int loadingAnimation = R.drawable.order_loading_animation;
    public static final int moreAvatar = R.drawable.order_more_avatar;
    public static final int reduce_disabled = R.drawable.order_reduce_disabled;
    public static final int reduce_enabled = R.drawable.order_reduce_enabled;
    public static final int save_btn_disabled_bg = R.drawable.order_save_btn_disabled_bg;
    public static final int save_btn_enabled_bg = R.drawable.order_save_btn_enabled_bg;
    public static final int tabBackgroundNormal = R.drawable.order_tab_background_normal;
    public static final int tabBackgroundSelected = R.drawable.order_tab_background_selected;
}
