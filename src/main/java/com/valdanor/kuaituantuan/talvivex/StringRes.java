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

    // Texts of the feeds list, the album gallery and tags, and the batch share.
    public static final int share_first = R.string.talvivex_share_first;
    public static final int share_again = R.string.talvivex_share_again;
    public static final int transfer_now = R.string.talvivex_transfer_now;
    public static final int transferred = R.string.talvivex_transferred;
    public static final int buy_now = R.string.talvivex_buy_now;
    public static final int add_to_cart_success = R.string.talvivex_add_to_cart_success;
    public static final int desc_expand = R.string.talvivex_desc_expand;
    public static final int desc_collapse = R.string.talvivex_desc_collapse;
    public static final int fold_expand = R.string.talvivex_fold_expand;
    public static final int fold_collapse = R.string.talvivex_fold_collapse;
    public static final int opt_edit = R.string.talvivex_opt_edit;
    public static final int opt_refresh = R.string.talvivex_opt_refresh;
    public static final int opt_remove = R.string.talvivex_opt_remove;
    public static final int opt_share = R.string.talvivex_opt_share;
    public static final int skip_more_tip = R.string.talvivex_skip_more_tip;
    public static final int skip_confirmed_toast = R.string.talvivex_skip_confirmed_toast;
    public static final int galleryDateFormat = R.string.talvivex_gallery_date_format;
    public static final int galleryImageAmount = R.string.talvivex_gallery_image_amount;
    public static final int galleryEmpty = R.string.talvivex_gallery_empty;
    public static final int galleryEmptyResult = R.string.talvivex_gallery_empty_result;
    public static final int emptyLabelName = R.string.talvivex_empty_label_name;
    public static final int tabAll = R.string.talvivex_filter_all;
    public static final int shareLabelText = R.string.talvivex_share_label_text;
    public static final int permissionDenied = R.string.talvivex_permission_denied;
    public static final int longShareDelayTip = R.string.talvivex_long_share_delay_tip;
    public static final int progressDialogShowFailedTip = R.string.talvivex_progress_dialog_show_failed;
}
