package com.valdanor.kuaituantuan.order;

/**
 * Colours of the order screens, read from R at build time.
 */
public final class OrderColorIds {

    public static final int borderColor = R.color.order_border_color;
    public static final int bottomSheetBackground = R.color.order_bottom_sheet_background;
    public static final int bottom_sheet_background = R.color.order_bottom_sheet_background;
    public static final int dividerColor = R.color.order_divider_color;
    public static final int itemTextColor = R.color.order_item_text_color;
    public static final int markedPayColor = R.color.order_marked_pay_color;
    public static final int onlinePayColor = R.color.order_online_pay_color;
    public static final int placeholderBackground = R.color.order_placeholder_background;
    public static final int priceColor = R.color.order_price_color;
    public static final int tabTextNormal = R.color.order_tab_text_normal;
    public static final int tabTextSelected = R.color.order_tab_text_selected;
    public static final int titleTextColor = R.color.order_title_text_color;
}
