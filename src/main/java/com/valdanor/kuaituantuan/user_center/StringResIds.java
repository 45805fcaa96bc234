/*
 * Holds fifteen int constants: four number literals rising from 2131689483 to 2131689523, then
 * eleven fields bound to uc_label_ strings in R.string, each named label plus the rest of the
 * resource name in camel case.
 */
package com.valdanor.kuaituantuan.user_center;

public final class StringResIds {

    /**
     * These literals are compile-time constants that javac copies into readers, so edits need the
     * readers recompiled.
     */
    public static final int resStringA = 2131689483;
    public static final int resStringB = 2131689502;
    public static final int resStringC = 2131689509;
    public static final int resStringD = 2131689523;

    public static final int labelFollow = R.string.uc_label_follow;
    public static final int labelFans = R.string.uc_label_fans;
    public static final int labelWallet = R.string.uc_label_wallet;
    public static final int labelVip = R.string.uc_label_vip;
    public static final int labelMyAlbum = R.string.uc_label_my_album;
    public static final int labelAlbumOrder = R.string.uc_label_album_order;
    public static final int labelAlbumData = R.string.uc_label_album_data;
    public static final int labelAlbumMini = R.string.uc_label_album_mini;
    public static final int labelAlbumShare = R.string.uc_label_album_share;
    public static final int labelCheckUpgrade = R.string.uc_label_check_upgrade;
    public static final int labelSetting = R.string.uc_label_setting;
}
