package com.valdanor.kuaituantuan.baseview;

/**
 * String resources of the base views.
 */
public final class StringRes2 {
    public static final int pull_to_refresh = R.string.core_pull_to_refresh;
    public static final int release_to_refresh = R.string.core_release_to_refresh;
    public static final int refreshing = R.string.core_refreshing;
    public static final int refresh_success = R.string.core_refresh_success;
    public static final int refresh_failed = R.string.core_refresh_failed;
    public static final int load_more = R.string.core_load_more;
    public static final int load_success = R.string.core_load_success;
    public static final int load_failed = R.string.core_load_failed;
    public static final int no_more_data = R.string.core_no_more_data;
    public static final int open_wechat_failed = R.string.core_open_wechat_failed;
    public static final int edit_info_max_count = R.string.core_edit_info_max_count;
    public static final int search = R.string.core_search;

    private StringRes2() {
    }
}
