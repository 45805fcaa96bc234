/*
 * Color resource IDs for GroupBuyActivityStatus: active for opening, inactive for preview and not
 * started, ended for closing and deleted.
 */
package com.xm.kuaituantuan.groupbuy_common;

public final class GroupBuyColorIds {
    
    public static final int statusColorActive = R.color.groupbuy_common_group_teamFull_bg;
    public static final int statusColorInactive = R.color.groupbuy_common_linear_bg_white;
    public static final int statusColorEnded = R.color.groupbuy_common_icon_gray_dark;
}
