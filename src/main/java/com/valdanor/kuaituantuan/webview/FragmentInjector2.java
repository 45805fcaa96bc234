package com.valdanor.kuaituantuan.webview;

/**
 * Ids of the web page fragment's views (layout fragment_web_page) and the tag key under which a
 * title action keeps its tip balloon.
 */
public final class FragmentInjector2 {
    public static final int webContainerId = R.id.web_container;
    public static final int swipeRefreshId = R.id.web_swipe_refresh;
    public static final int errorContainerId = R.id.web_error_container;
    public static final int progressWrapId = R.id.web_progress_wrap;
    public static final int progressLeftId = R.id.web_progress_left;
    public static final int progressRightId = R.id.web_progress_right;
    public static final int loadingViewId = R.id.web_loading_view;
    public static final int balloonTagKey = R.id.web_balloon_tag;

    private FragmentInjector2() {
    }
}
