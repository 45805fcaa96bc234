package com.valdanor.kuaituantuan.chat;

/**
 * Colours of the chat setting page and the conversation list, read from R at build time.
 */
public final class ColorRes {

    public static final int conv_long_press_bg = R.color.conv_long_press_bg;
    public static final int setting_desc_color = R.color.setting_desc_color;
    public static final int setting_window_action_text_color = R.color.setting_window_action_text_color;

    // Colours of the group member list and its sheets, read from R at build time.
    public static final int itemBg = R.color.chat_member_item_bg;
    public static final int rightTextColor = R.color.chat_member_right_text;
    public static final int selectedBg = R.color.chat_member_selected_bg;
    public static final int sheetBg = R.color.chat_member_item_bg;
}
