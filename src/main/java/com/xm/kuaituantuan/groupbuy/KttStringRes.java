package com.xm.kuaituantuan.groupbuy;

/**
 * Strings of the help-sell feed list and its star-group states.
 */
public final class KttStringRes {
    public static final int TXT_KTT_GROUP_BUY_EMPTY = R.string.group_buy_list_empty;
    public static final int TXT_KTT_SHARE_GROUP_BUY_EMPTY = R.string.gb_share_group_buy_empty;
    public static final int TXT_KTT_SHARE_GROUP_BUY_SUSPENDED = R.string.star_empty_title_disable;
    public static final int TXT_KTT_STAR_GROUP_EMPTY_TITLE = R.string.star_empty_title_enable;
    public static final int TXT_KTT_STAR_GROUP_EMPTY_BTN_TEXT = R.string.star_empty_btn_enable;
    public static final int TXT_KTT_STAR_GROUP_SUSPENDED_BTN_TEXT = R.string.star_empty_btn_disable;
    public static final int TXT_KTT_STAR_GROUP_ENTER_SUCCESS_TIPS = R.string.star_group_enter_title;
    public static final int collect_button = R.string.group_buy_collect;
    public static final int collect_button_collected = R.string.group_buy_cancel_collect;
    public static final int kt_group_buy_ban = R.string.group_buy_ban_help_seller;

    private KttStringRes() {
    }
}
