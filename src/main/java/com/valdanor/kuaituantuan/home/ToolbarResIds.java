package com.valdanor.kuaituantuan.home;

/**
 * Colours of the moments capture sheets.
 */
public final class ToolbarResIds {
    public static final int sheet_background = R.color.home_capture_sheet_background;
    public static final int selected_text_color = R.color.home_capture_selected_text;
    public static final int unselected_text_color = R.color.home_capture_unselected_text;
    public static final int hint_text_color = R.color.home_capture_hint_text;

    private ToolbarResIds() {
    }
}
