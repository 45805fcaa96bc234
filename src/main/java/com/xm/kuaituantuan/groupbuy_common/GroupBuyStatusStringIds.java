package com.xm.kuaituantuan.groupbuy_common;

/**
 * Status texts of a group-buy activity.
 */
public final class GroupBuyStatusStringIds {
    public static final int statusClosing = R.string.gb_status_closing;
    public static final int statusDeleted = R.string.gb_status_deleted;
    public static final int statusFallback = R.string.gb_status_fallback;
    public static final int statusNotStarted = R.string.gb_status_not_started;
    public static final int statusOpening = R.string.gb_status_opening;
    public static final int statusPreview = R.string.gb_status_preview;

    private GroupBuyStatusStringIds() {
    }
}
