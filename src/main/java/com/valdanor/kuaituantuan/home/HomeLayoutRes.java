package com.valdanor.kuaituantuan.home;

/**
 * Layouts of the main frame and of a launch guide page.
 */
public final class HomeLayoutRes {
    public static final int MAIN_FRAME = R.layout.home_activity_main_frame;
    public static final int menuItem = R.layout.home_guide_page_item;

    private HomeLayoutRes() {
    }
}
