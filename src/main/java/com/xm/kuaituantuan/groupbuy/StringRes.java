package com.xm.kuaituantuan.groupbuy;

/**
 * Strings of the group-buy lists.
 */
public final class StringRes {
    public static final int NO_ACTIVITY = R.string.gb_no_activity;
    public static final int NO_SEARCH_RESULT = R.string.gb_no_search_result;
    public static final int activityStatus20 = R.string.gb_activity_status20;
    public static final int activityStatus30 = R.string.gb_activity_status30;
    public static final int activityStatusMinus10 = R.string.gb_activity_status_minus10;
    public static final int activityStatusMinus5 = R.string.gb_activity_status_minus5;
    public static final int apply_for_help_sell = R.string.gb_apply_for_help_sell;
    public static final int apply_for_help_sell_hint = R.string.gb_apply_for_help_sell_hint;
    public static final int apply_for_help_sell_success = R.string.gb_apply_for_help_sell_success;
    public static final int apply_for_help_sell_title = R.string.gb_apply_for_help_sell_title;
    public static final int defaultCouponLabel = R.string.gb_default_coupon_label;
    public static final int drawJoined = R.string.gb_draw_joined;
    public static final int drawNotJoined = R.string.gb_draw_not_joined;
    public static final int empty_list_tip = R.string.gb_empty_list_tip;
    public static final int empty_search_tip = R.string.gb_empty_search_tip;
    public static final int follower_count_label = R.string.gb_follower_count_label;
    public static final int help_sell_applied = R.string.gb_help_sell_applied;
    public static final int loading_more_tip = R.string.gb_loading_more_tip;
    public static final int lottery_drawn = R.string.gb_lottery_drawn;
    public static final int lottery_not_drawn = R.string.gb_lottery_not_drawn;
    public static final int main_category_format = R.string.gb_main_category_format;
    public static final int mallNormalCouponLabel = R.string.gb_mall_normal_coupon_label;
    public static final int no_more_data_tip = R.string.gb_no_more_data_tip;
    public static final int order_count_label = R.string.gb_order_count_label;
    public static final int personal_can_help_sell_act = R.string.gb_personal_can_help_sell_act;
    public static final int personal_help_sold_act = R.string.gb_personal_help_sold_act;
    public static final int save_image_success = R.string.gb_save_image_success;
    public static final int status_20 = R.string.gb_status_20;
    public static final int status_30 = R.string.gb_status_30;
    public static final int status_minus_10 = R.string.gb_status_minus_10;
    public static final int status_minus_5 = R.string.gb_status_minus_5;
    public static final int usableRangeOtherLabel = R.string.gb_usable_range_other_label;
    public static final int usableRangeZeroLabel = R.string.gb_usable_range_zero_label;

    private StringRes() {
    }
}
