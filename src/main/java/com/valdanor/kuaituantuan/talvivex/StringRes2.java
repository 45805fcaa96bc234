package com.valdanor.kuaituantuan.talvivex;

/**
 * Texts of the feeds list, the album gallery and tags, and the batch share.
 */
public final class StringRes2 {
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

    private StringRes2() {
    }
}
