package com.valdanor.kuaituantuan.user_center;

/**
 * Colours of the Mine tab's dialogs and the material picker, read from R at build time.
 */
public final class ColorRes2 {

    public static final int bottomSheetBackground = R.color.user_center_bottom_sheet_background;
    public static final int desc_empty_text = R.color.user_center_desc_empty_text;
    public static final int desc_text = R.color.user_center_desc_text;
    public static final int dialogBackground = R.color.user_center_dialog_background;
    public static final int dialog_background = R.color.user_center_dialog_background;
    public static final int filterActive = R.color.user_center_filter_active;
    public static final int filterInactive = R.color.user_center_filter_inactive;
    public static final int navigationIcon = R.color.user_center_navigation_icon;
    public static final int translucent = R.color.user_center_translucent;
}
