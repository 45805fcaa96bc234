package com.valdanor.kuaituantuan.home;

/**
 * Backgrounds of the capture time options.
 */
public final class DrawableResIds {
    public static final int selected_bg = R.drawable.home_capture_option_selected_bg;
    public static final int unselected_bg = R.drawable.home_capture_option_normal_bg;

    private DrawableResIds() {
    }
}
