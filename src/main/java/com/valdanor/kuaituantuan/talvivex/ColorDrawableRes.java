package com.valdanor.kuaituantuan.talvivex;

/**
 * Colours of the filter chips, the join panel, the spec picker, the tag categories and the menus.
 */
public final class ColorDrawableRes {
    public static final int chip_text_default = R.color.talvivex_text_normal;
    public static final int chip_text_selected = R.color.talvivex_accent;
    public static final int bottom_sheet_bg = R.color.talvivex_sheet_background;
    public static final int dialogBackground = R.color.talvivex_sheet_background;
    public static final int avatarBorder = R.color.talvivex_avatar_border;
    public static final int moreBackground = R.color.talvivex_more_background;
    public static final int skuSpecNormalText = R.color.talvivex_text_normal;
    public static final int skuSpecSelectedText = R.color.talvivex_accent;
    public static final int skuSpecDisabledText = R.color.talvivex_text_disabled;
    public static final int colorNormalBackground = R.color.talvivex_category_background;
    public static final int colorSelectedBackground = R.color.talvivex_sheet_background;
    public static final int colorNormalText = R.color.talvivex_text_secondary;
    public static final int colorSelectedText = R.color.talvivex_accent;
    public static final int menuTextColor = R.color.talvivex_menu_text;

    private ColorDrawableRes() {
    }
}
