package com.valdanor.kuaituantuan.permission;

/**
 * View ids of the permission guide page, its list items and the permission tip.
 */
public final class PermissionGuideIds {
    public static final int recycler_view = R.id.recycler_view;
    public static final int close_button = R.id.close_button;
    public static final int title = R.id.title;
    public static final int scroll_top_button = R.id.scroll_top_button;
    public static final int indicator_container = R.id.indicator_container;
    public static final int page_indicator = R.id.page_indicator;

    public static final int iconId = R.id.permission_item_icon;
    public static final int titleId = R.id.permission_item_title;
    public static final int descId = R.id.permission_item_desc;
    public static final int actionId = R.id.permission_item_action;

    public static final int tipLayout = R.id.permission_tip_layout;
    public static final int tvTipTitle = R.id.permission_tip_title;
    public static final int tvTipContent = R.id.permission_tip_content;
    public static final int ivTipIcon = R.id.permission_tip_icon;

    private PermissionGuideIds() {
    }
}
