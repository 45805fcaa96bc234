package com.valdanor.pinduoduo.tiny.share;

/**
 * Layouts of the share screens.
 */
public final class LayoutIds {
    public static final int TRANSMIT_SETTING = R.layout.share_transmit_setting;
    public static final int autoShareDialog = R.layout.share_auto_share_dialog;
    public static final int cardItem = R.layout.share_card_item;
    public static final int chooseAccountDialog = R.layout.share_choose_account_dialog;
    public static final int compactChannelItem = R.layout.share_compact_channel_item;
    public static final int dialogPagerViewer = R.layout.share_dialog_pager_viewer;
    public static final int followOfficialAccountsDialog = R.layout.share_follow_official_accounts_dialog;
    public static final int guideFollowDialog = R.layout.share_guide_follow_dialog;
    public static final int iconRow = R.layout.share_icon_row;
    public static final int imageCard = R.layout.share_image_card;
    public static final int linearDivider = R.layout.share_linear_divider;
    public static final int mediaRow = R.layout.share_media_row;
    public static final int normalPerSettingDialog = R.layout.share_normal_per_setting_dialog;
    public static final int pagerDot = R.layout.share_pager_dot;
    public static final int picItem = R.layout.share_pic_item;
    public static final int posterSplice = R.layout.share_poster_splice;
    public static final int qrCodeDialog = R.layout.share_qr_code_dialog;
    public static final int remindActivity = R.layout.share_remind_activity;
    public static final int shareBottomSheetDialog = R.layout.share_share_bottom_sheet_dialog;
    public static final int shareItem = R.layout.share_share_item;
    public static final int sharePopupWindow = R.layout.share_share_popup_window;
    public static final int sharePosterDialog = R.layout.share_share_poster_dialog;
    public static final int shareWebPageDialog = R.layout.share_share_web_page_dialog;
    public static final int updateWxDialog = R.layout.share_update_wx_dialog;
    public static final int wsxcLoginDialog = R.layout.share_wsxc_login_dialog;
    public static final int wsxcNotVipDialog = R.layout.share_wsxc_not_vip_dialog;

    private LayoutIds() {
    }
}
