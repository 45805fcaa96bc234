package com.valdanor.pinduoduo.tiny.share;

/**
 * Drawables of the share screens.
 */
public final class DrawableIds {
    public static final int channel10Icon = R.drawable.share_channel10_icon;
    public static final int channel20Icon = R.drawable.share_channel20_icon;
    public static final int channel24Icon = R.drawable.share_channel24_icon;
    public static final int channel30Icon = R.drawable.share_channel30_icon;
    public static final int channel40Icon = R.drawable.share_channel40_icon;
    public static final int channel61Icon = R.drawable.share_channel61_icon;
    public static final int channel63Icon = R.drawable.share_channel63_icon;
    public static final int channel64Icon = R.drawable.share_channel64_icon;
    public static final int channel65Icon = R.drawable.share_channel65_icon;
    public static final int channel67Icon = R.drawable.share_channel67_icon;
    public static final int channel68Icon = R.drawable.share_channel68_icon;
    public static final int dialogBackground = R.drawable.share_dialog_background;
    public static final int dotNormal = R.drawable.share_dot_normal;
    public static final int dotSelected = R.drawable.share_dot_selected;
    public static final int frameSelected = R.drawable.share_frame_selected;
    public static final int genericChannelIcon = R.drawable.share_generic_channel_icon;
    public static final int icCollection = R.drawable.share_ic_collection;
    public static final int icCopyLink = R.drawable.share_ic_copy_link;
    public static final int icMegFriend = R.drawable.share_ic_meg_friend;
    public static final int icReport = R.drawable.share_ic_report;
    public static final int icSystem = R.drawable.share_ic_system;
    public static final int icTtwxsjpf = R.drawable.share_ic_ttwxsjpf;
    public static final int icVideoFriend = R.drawable.share_ic_video_friend;
    public static final int icWechat888 = R.drawable.share_ic_wechat888;
    public static final int icWechatMiniProgram = R.drawable.share_ic_wechat_mini_program;
    public static final int icWxFriend = R.drawable.share_ic_wx_friend;
    public static final int icWxMiniApp = R.drawable.share_ic_wx_mini_app;
    public static final int imgCheckedForeground = R.drawable.share_img_checked_foreground;
    public static final int latestClickMark = R.drawable.share_latest_click_mark;
    public static final int permissionGrantedBg = R.drawable.share_permission_granted_bg;
    public static final int sortOrderOneBadge = R.drawable.share_sort_order_one_badge;
    public static final int sortOrderZeroBadge = R.drawable.share_sort_order_zero_badge;
    public static final int videoOverlay = R.drawable.share_video_overlay;

    private DrawableIds() {
    }
}
