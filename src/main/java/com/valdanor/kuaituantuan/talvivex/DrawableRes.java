package com.valdanor.kuaituantuan.talvivex;

/**
 * Icons and backgrounds of the feeds tab, the grid images, the filter chips and the join panel.
 */
public final class DrawableRes {
    public static final int feedsTabIcon = R.drawable.talvivex_tab_feeds;
    public static final int playIcon = R.drawable.talvivex_play;
    public static final int moreIcon = R.drawable.talvivex_more;
    public static final int emptySlotIcon = R.drawable.talvivex_empty_slot;
    public static final int basic_filter_chip_default_bg = R.drawable.talvivex_filter_chip_default_bg;
    public static final int basic_filter_chip_selected_bg = R.drawable.talvivex_filter_chip_selected_bg;

    private DrawableRes() {
    }

    // Icons and backgrounds of the feeds list, the spec picker, the tags and the batch share.
    public static final int bg_action_highlight = R.drawable.talvivex_action_highlight_bg;
    public static final int bg_action_normal = R.drawable.talvivex_action_normal_bg;
    public static final int ic_group_buy_tag = R.drawable.talvivex_group_buy_tag;
    public static final int ic_top_tag = R.drawable.talvivex_top_tag;
    public static final int ic_fold_up = R.drawable.talvivex_fold_up;
    public static final int ic_fold_down = R.drawable.talvivex_fold_down;
    public static final int skip_check_normal = R.drawable.talvivex_skip_check_normal;
    public static final int skip_check_selected = R.drawable.talvivex_skip_check_selected;
    public static final int more_opt_popup = R.drawable.talvivex_more_opt_popup;
    public static final int skuSpecNormalBg = R.drawable.talvivex_sku_spec_normal_bg;
    public static final int skuSpecSelectedBg = R.drawable.talvivex_sku_spec_selected_bg;
    public static final int placeholderLabelPic = R.drawable.talvivex_label_placeholder;
    public static final int shareIcon = R.drawable.talvivex_share;
    public static final int batch_share_add = R.drawable.talvivex_batch_share_add;
    public static final int batch_share_placeholder = R.drawable.talvivex_batch_share_placeholder;
}
