/*
 * Exposes three string resource IDs and one dialog ID as constants. dialogStyle refers to an
 * R.style entry rather than a string.
 */
package com.xm.kuaituantuan.groupbuy_common;

/**
 * 字符串资源ID
 */
public final class GroupBuyStringIds {

    // String resource IDs
    public static final int stringPrimary = R.string.groupbuy_common_publish_failed;
    public static final int stringSecondary = R.string.groupbuy_common_region_usage_limit;
    public static final int stringTertiary = R.string.groupbuy_common_region_usage_limit_format;

    public static final int dialogStyle = R.style.gb_dialog_style;
}
