package com.valdanor.kuaituantuan.user_center;

/**
 * Icons and badges of the Mine tab and its panels, read from R at build time.
 */
public final class DrawableRes2 {

    public static final int GROUP_SEND_ICON = R.drawable.user_center_group_send_icon;
    public static final int MOMENTS_ICON = R.drawable.user_center_moments_icon;
    public static final int MORE_SHARE_ICON = R.drawable.user_center_more_share_icon;
    public static final int SAVE_ICON = R.drawable.user_center_save_icon;
    public static final int WECHAT_ICON = R.drawable.user_center_wechat_icon;
    public static final int activityMini = R.drawable.user_center_activity_mini;
    public static final int albumCustomer = R.drawable.user_center_album_customer;
    public static final int albumMove = R.drawable.user_center_album_move;
    public static final int appCheckUpgrade = R.drawable.user_center_app_check_upgrade;
    public static final int appSetting = R.drawable.user_center_app_setting;
    public static final int batchWxCircle = R.drawable.user_center_batch_wx_circle;
    public static final int batchWxFriend = R.drawable.user_center_batch_wx_friend;
    public static final int batchWxGroup = R.drawable.user_center_batch_wx_group;
    public static final int countBadgeLarge = R.drawable.user_center_count_badge_large;
    public static final int countBadgeSmall = R.drawable.user_center_count_badge_small;
    public static final int createKttGroup = R.drawable.user_center_create_ktt_group;
    public static final int customerService = R.drawable.user_center_customer_service;
    public static final int filterActive = R.drawable.user_center_filter_active;
    public static final int filterInactive = R.drawable.user_center_filter_inactive;
    public static final int goodsVerification = R.drawable.user_center_goods_verification;
    public static final int icLauncher = R.drawable.user_center_app_icon;
    public static final int ic_launcher = R.drawable.user_center_app_icon;
    public static final int iconAlbumData = R.drawable.user_center_icon_album_data;
    public static final int iconAlbumMini = R.drawable.user_center_icon_album_mini;
    public static final int iconAlbumOrder = R.drawable.user_center_icon_album_order;
    public static final int iconAlbumShare = R.drawable.user_center_icon_album_share;
    public static final int iconCheckUpgrade = R.drawable.user_center_icon_check_upgrade;
    public static final int iconMyAlbum = R.drawable.user_center_icon_my_album;
    public static final int iconSetting = R.drawable.user_center_icon_setting;
    public static final int iconVip = R.drawable.user_center_icon_vip;
    public static final int iconWallet = R.drawable.user_center_icon_wallet;
    public static final int input = R.drawable.user_center_input;
    public static final int myActivity = R.drawable.user_center_my_activity;
    public static final int mySupplier = R.drawable.user_center_my_supplier;
    public static final int newBadge = R.drawable.user_center_new_badge;
    public static final int pic_add = R.drawable.user_center_pic_add;
    public static final int pic_close = R.drawable.user_center_pic_close;
    public static final int pointsMall = R.drawable.user_center_points_mall;
    public static final int shareCoupon = R.drawable.user_center_share_coupon;
    public static final int shareOrderManager = R.drawable.user_center_share_order_manager;
    public static final int siteManager = R.drawable.user_center_site_manager;
}
