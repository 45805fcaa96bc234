package com.valdanor.pinduoduo.tiny.share;

/**
 * Strings of the share screens.
 */
public final class ShareStrings {
    public static final int ACCOUNT_UNSET = R.string.share_account_unset;
    public static final int HELP = R.string.share_help;
    public static final int TRANSMIT_SETTING_TITLE = R.string.share_transmit_setting_title;
    public static final int WATERMARK_COUNT = R.string.share_watermark_count;
    public static final int WATERMARK_CUSTOM = R.string.share_watermark_custom;
    public static final int WATERMARK_NONE = R.string.share_watermark_none;
    public static final int WATERMARK_SCENE = R.string.share_watermark_scene;
    public static final int WX_ACCOUNT_FIRST = R.string.share_wx_account_first;
    public static final int WX_ACCOUNT_SECOND = R.string.share_wx_account_second;
    public static final int XHS_ACCOUNT_FIRST = R.string.share_xhs_account_first;
    public static final int XHS_ACCOUNT_SECOND = R.string.share_xhs_account_second;
    public static final int assistNotOpenTip = R.string.share_assist_not_open_tip;
    public static final int assistTipsAndroidR = R.string.share_assist_tips_android_r;
    public static final int autoShareTitle20 = R.string.share_auto_share_title20;
    public static final int autoShareTitle63 = R.string.share_auto_share_title63;
    public static final int autoShareTitle64 = R.string.share_auto_share_title64;
    public static final int autoShareTitle68 = R.string.share_auto_share_title68;
    public static final int descriptionTip = R.string.share_description_tip;
    public static final int floatWindowPermissionTip = R.string.share_float_window_permission_tip;
    public static final int followAccountTitle = R.string.share_follow_account_title;
    public static final int ixviLinChainDetail = R.string.share_ixvi_lin_chain_detail;
    public static final int ixviLinContinueShare = R.string.share_ixvi_lin_continue_share;
    public static final int ixviLinOpenChain = R.string.share_ixvi_lin_open_chain;
    public static final int ixviLinTipContent = R.string.share_ixvi_lin_tip_content;
    public static final int ixviLinTipTitle = R.string.share_ixvi_lin_tip_title;
    public static final int linkCopied = R.string.share_link_copied;
    public static final int maxPicsTip = R.string.share_max_pics_tip;
    public static final int openWxFailed = R.string.share_open_wx_failed;
    public static final int otherTypeTitle = R.string.share_other_type_title;
    public static final int permissionGranted = R.string.share_permission_granted;
    public static final int posterTitle = R.string.share_poster_title;
    public static final int qrCodeSaveFailed = R.string.share_qr_code_save_failed;
    public static final int qrCodeSaved = R.string.share_qr_code_saved;
    public static final int remindDescription = R.string.share_remind_description;
    public static final int shareSuccessTip = R.string.share_share_success_tip;
    public static final int shareTitleHint = R.string.share_share_title_hint;
    public static final int titleHintMoments = R.string.share_title_hint_moments;
    public static final int titleHintWx = R.string.share_title_hint_wx;
    public static final int videoSpliceUnsupported = R.string.share_video_splice_unsupported;
    public static final int webPageLabelMoments = R.string.share_web_page_label_moments;
    public static final int webPageLabelWx = R.string.share_web_page_label_wx;
    public static final int zeroTypeTitle = R.string.share_zero_type_title;

    private ShareStrings() {
    }
}
