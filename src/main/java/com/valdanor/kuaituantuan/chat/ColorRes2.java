package com.valdanor.kuaituantuan.chat;

/**
 * Colours of the group member list and its sheets, read from R at build time.
 */
public final class ColorRes2 {

    public static final int itemBg = R.color.chat_member_item_bg;
    public static final int rightTextColor = R.color.chat_member_right_text;
    public static final int selectedBg = R.color.chat_member_selected_bg;
    public static final int sheetBg = R.color.chat_member_item_bg;
}
