package com.valdanor.kuaituantuan.chat;

/**
 * Layouts of the conversation list and its long-press menu, read from R at build time.
 */
public final class ChatLayouts {
    public static final int conv_action_item = R.layout.chat_conv_action_item;
    public static final int conv_action_popup = R.layout.chat_conv_action_popup;
    public static final int fragment_conv_list = R.layout.chat_fragment_conv_list;
}
