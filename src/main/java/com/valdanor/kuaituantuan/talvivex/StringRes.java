package com.valdanor.kuaituantuan.talvivex;

/**
 * Texts of the feeds tab, the moments filter and the group-buy join panel.
 */
public final class StringRes {
    public static final int feedsTabTitle = R.string.talvivex_feeds_tab_title;
    public static final int lucky_input_tips_4_amount = R.string.talvivex_input_valid_amount;
    public static final int goods_edit_price_toast_1 = R.string.talvivex_price_too_high;
    public static final int ktt_product_filter_invalid_price_range = R.string.talvivex_invalid_price_range;
    public static final int invalid_date_range = R.string.talvivex_invalid_date_range;
    public static final int status_filter_all = R.string.talvivex_filter_all;
    public static final int status_filter_selling = R.string.talvivex_status_filter_selling;
    public static final int status_filter_sold = R.string.talvivex_status_filter_sold;
    public static final int price_filter_protect = R.string.talvivex_price_filter_protect;
    public static final int price_filter_non_protect = R.string.talvivex_price_filter_non_protect;
    public static final int time_filter_all = R.string.talvivex_filter_all;
    public static final int time_filter_2 = R.string.talvivex_time_filter_today;
    public static final int time_filter_4 = R.string.talvivex_time_filter_3_days;
    public static final int time_filter_6 = R.string.talvivex_time_filter_5_days;
    public static final int time_filter_8 = R.string.talvivex_time_filter_7_days;
    public static final int visibility_filter_public = R.string.talvivex_visibility_filter_public;
    public static final int visibility_filter_friends_only = R.string.talvivex_visibility_filter_friends_only;
    public static final int source_phone = R.string.talvivex_source_phone;
    public static final int source_computer = R.string.talvivex_source_computer;
    public static final int has_cost = R.string.talvivex_has_cost;
    public static final int no_cost = R.string.talvivex_no_cost;
    public static final int joinedButtonText = R.string.talvivex_invite_friend_join;
    public static final int notJoinedButtonText = R.string.talvivex_join_group_now;

    private StringRes() {
    }
}
