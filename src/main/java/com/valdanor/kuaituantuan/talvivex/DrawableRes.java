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
}
