/*
 * Collects int constants for the share module. Four fields get literal values in a static block,
 * and the rest copy fields of R.string from this package. ShareChannel assigns shareStringA,
 * shareStringB and shareStringD to iconRes for some channel types.
 */
package com.valdanor.pinduoduo.tiny.share;

public final class ShareStringIds {
    public static final int shareStringA;
    public static final int shareStringB;
    public static final int shareStringC;
    public static final int shareStringD;

    static {
        shareStringA = 2131689472;
        shareStringB = 2131689473;
        shareStringC = 2131689508;
        shareStringD = 2131689533;
    }

    /**
     * These fields take whatever values R.string holds when this class is initialised.
     */
    public static final int addCollection = R.string.share_add_collection;
    public static final int copyLink = R.string.share_copy_link;
    public static final int d888Activity = R.string.share_d888_activity;
    public static final int d888QrCode = R.string.share_d888_qr_code;
    public static final int d888SystemFriend = R.string.share_d888_system_friend;
    public static final int defaultShareTitle = R.string.share_default_share_title;
    public static final int dyWxMiniProgram = R.string.share_dy_wx_mini_program;
    public static final int imageTextWx = R.string.share_image_text_wx;
    public static final int imageTextWxMini = R.string.share_image_text_wx_mini;
    public static final int ixviLin = R.string.share_ixvi_lin;
    public static final int megFriend = R.string.share_meg_friend;
    public static final int otherShopTitle = R.string.share_other_shop_title;
    public static final int ownShopTitle = R.string.share_own_shop_title;
    public static final int qrCode = R.string.share_qr_code;
    public static final int report = R.string.share_report;
    public static final int system = R.string.share_system;
    public static final int ttwx = R.string.share_ttwx;
    public static final int ttwxsjpf = R.string.share_ttwxsjpf;
    public static final int videoFriend = R.string.share_video_friend;
    public static final int wechat = R.string.share_wechat;
    public static final int wechat888 = R.string.share_wechat888;
    public static final int wechatMini = R.string.share_wechat_mini;
    public static final int wechatMiniProgram = R.string.share_wechat_mini_program;
    public static final int wechatMoment = R.string.share_wechat_moment;
    public static final int wxFriend = R.string.share_wx_friend;
    public static final int wxMiniApp = R.string.share_wx_mini_app;
}
