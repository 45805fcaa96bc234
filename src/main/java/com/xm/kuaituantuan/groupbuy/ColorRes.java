package com.xm.kuaituantuan.groupbuy;

/**
 * Colours of the group-buy lists.
 */
public final class ColorRes {
    public static final int deleteButtonText = R.color.gb_delete_button_text;
    public static final int endButtonText = R.color.gb_end_button_text;

    private ColorRes() {
    }

    // Colours of the group-buy, help-sell and purchase screens.
    public static final int bottom_sheet_background = R.color.gb_bottom_sheet_background;
    public static final int color_gray_bg = R.color.gb_color_gray_bg;
    public static final int color_orange_paoke = R.color.gb_color_orange_paoke;
    public static final int dialogBackground = R.color.gb_dialog_background;
    public static final int ended_label_bg = R.color.gb_ended_label_bg;
    public static final int ended_label_text = R.color.gb_ended_label_text;
    public static final int group_buy_root_sub_menu_router_text = R.color.gb_group_buy_root_sub_menu_router_text;
    public static final int menu_divider = R.color.gb_menu_divider;
    public static final int no_price_color = R.color.gb_no_price_color;
    public static final int priceText = R.color.gb_price_text;
    public static final int sheet_background = R.color.gb_sheet_background;
    public static final int sku_price_color = R.color.gb_sku_price_color;
    public static final int tab_selected = R.color.gb_tab_selected;
    public static final int tab_text_normal = R.color.gb_tab_text_normal;
    public static final int tab_text_selected = R.color.gb_tab_text_selected;
    public static final int tab_unselected_divider = R.color.gb_tab_unselected_divider;
    public static final int tab_unselected_text = R.color.gb_tab_unselected_text;
    public static final int textColor = R.color.gb_text_color;
    public static final int textPlaceholder = R.color.gb_text_placeholder;
    public static final int textSelected = R.color.gb_text_selected;
    public static final int toolbar_background = R.color.gb_toolbar_background;
}
