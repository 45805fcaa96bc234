/*
 * Exposes four layout resource IDs as constants, each an alias of an R.layout entry, so renaming a
 * layout resource means updating its reference here.
 */
package com.xm.kuaituantuan.groupbuy_common;

/**
 * 布局资源ID
 */
public final class GroupBuyLayoutIds {

    // Layout resource IDs
    public static final int layoutPrimary = R.layout.groupbuy_common_linear_hall_area;
    public static final int layoutSecondary = R.layout.groupbuy_common_base_swipetoloadlayout;
    public static final int layoutTertiary = R.layout.groupbuy_common_new_line_view;

    public static final int ixviLinTipDialog = R.layout.gb_ixvi_lin_tip_dialog;
}
