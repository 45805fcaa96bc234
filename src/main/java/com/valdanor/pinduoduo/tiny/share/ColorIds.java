package com.valdanor.pinduoduo.tiny.share;

/**
 * Colours of the share screens.
 */
public final class ColorIds {
    public static final int TOOLBAR_COLOR = R.color.share_toolbar_color;
    public static final int bottomSheetBackground = R.color.share_bottom_sheet_background;
    public static final int frameDisabled = R.color.share_frame_disabled;
    public static final int frameNormal = R.color.share_frame_normal;
    public static final int picPlaceholder = R.color.share_pic_placeholder;
    public static final int popupBackground = R.color.share_popup_background;
    public static final int remindStatusBar = R.color.share_remind_status_bar;
    public static final int thumb = R.color.share_thumb;
    public static final int toolbarBackground = R.color.share_toolbar_background;
    public static final int track = R.color.share_track;

    private ColorIds() {
    }
}
