package com.valdanor.kuaituantuan.home;

/**
 * Layouts of the moments capture sheets.
 */
public final class LayoutResIds {
    public static final int capture_target_dialog = R.layout.home_capture_target_dialog;
    public static final int capture_time_dialog = R.layout.home_capture_time_dialog;

    private LayoutResIds() {
    }
}
