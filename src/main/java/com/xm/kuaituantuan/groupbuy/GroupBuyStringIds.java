/*
 * Collects three fixed integer constants named as string identifiers, plus a dialog theme style
 * taken from R.
 */
package com.xm.kuaituantuan.groupbuy;

public final class GroupBuyStringIds {

    public static final int firstStringId = 2131952481;

    public static final int secondStringId = 2131952488;

    public static final int thirdStringId = 2131952489;

    public static final int tipDialogTheme = R.style.gb_tip_dialog_theme;
}
