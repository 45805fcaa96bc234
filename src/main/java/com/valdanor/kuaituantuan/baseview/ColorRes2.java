package com.valdanor.kuaituantuan.baseview;

/**
 * Colour resources of the base views.
 */
public final class ColorRes2 {
    public static final int header_text = R.color.core_refresh_header_text;
    public static final int header_finish_text = R.color.core_refresh_header_finish_text;
    public static final int footer_background = R.color.core_refresh_footer_background;
    public static final int footer_text = R.color.core_refresh_footer_text;
    public static final int dialog_background = R.color.core_dialog_background;
    public static final int bottom_sheet_bg = R.color.core_bottom_sheet_bg;
    public static final int normalTextColor = R.color.core_text_normal;
    public static final int disabledTextColor = R.color.core_text_disabled;
    public static final int bottom_sheet_background = R.color.core_bottom_sheet_bg;
    public static final int i = R.color.core_bottom_sheet_bg;
    public static final int popup_menu_text = R.color.core_text_normal;
    public static final int defaultColor = R.color.core_refresh_header_finish_text;

    private ColorRes2() {
    }
}
