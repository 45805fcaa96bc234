package com.xm.kuaituantuan.groupbuy_common;

/**
 * View ids of the group-buy common dialogs and bindings.
 */
public final class ResourceIds {
    public static final int avatar = R.id.avatar;
    public static final int description = R.id.description;
    public static final int dialogMessage = R.id.dialogMessage;
    public static final int dialogRoot = R.id.dialogRoot;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int icon = R.id.icon;
    public static final int infoBlock = R.id.infoBlock;
    public static final int infoDetail = R.id.infoDetail;
    public static final int infoIcon = R.id.infoIcon;
    public static final int infoSubtitle = R.id.infoSubtitle;
    public static final int infoTitle = R.id.infoTitle;
    public static final int name = R.id.name;
    public static final int negativeButton = R.id.negativeButton;
    public static final int phoneInputRoot = R.id.phoneInputRoot;
    public static final int positiveButton = R.id.positiveButton;
    public static final int searchInput = R.id.searchInput;
    public static final int searchSubtitle = R.id.searchSubtitle;
    public static final int searchTitle = R.id.searchTitle;
    public static final int tagList = R.id.tagList;

    private ResourceIds() {
    }
}
