package com.valdanor.kuaituantuan.baseview;

/**
 * Badge backgrounds, one per text length, and the multi-line input background.
 */
public final class BadgeDrawables {
    public static final int badge_bg_one = R.drawable.core_badge_bg_one;
    public static final int badge_bg_two = R.drawable.core_badge_bg_two;
    public static final int badge_bg_three = R.drawable.core_badge_bg_three;
    public static final int badge_bg_more = R.drawable.core_badge_bg_more;
    public static final int edit_multi_line_bg = R.drawable.core_edit_multi_line_bg;

    private BadgeDrawables() {
    }
}
