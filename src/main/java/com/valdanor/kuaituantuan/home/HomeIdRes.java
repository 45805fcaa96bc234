package com.valdanor.kuaituantuan.home;

/**
 * Views of the main frame and of a launch guide page.
 */
public final class HomeIdRes {
    public static final int VIEW_PAGER = R.id.home_main_view_pager;
    public static final int TAB_LAYOUT = R.id.home_main_tab_layout;
    public static final int menuTitle = R.id.home_guide_page_title;
    public static final int menuSubtitle = R.id.home_guide_page_subtitle;
    public static final int menuIcon = R.id.home_guide_page_icon;

    private HomeIdRes() {
    }
}
