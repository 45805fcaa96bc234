package com.xm.kuaituantuan.groupbuy;

public final class LayoutRes {
    public static final int help_sell_info_dialog = R.layout.gb_help_sell_info_dialog;

    private LayoutRes() {
    }
}
