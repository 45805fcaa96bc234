package com.valdanor.kuaituantuan.chat;

/**
 * Layouts of the conversation list and the group chat settings, and the ids that the list
 * looks up in them, read from R at build time.
 */
public final class ChatLayoutIds {

    public static final int LAYOUT_SETTING_GROUP_ADMIN = R.layout.chat_setting_group_admin;
    public static final int LAYOUT_SETTING_GROUP_NORMAL = R.layout.chat_setting_group_normal;
    public static final int LAYOUT_SETTING_GROUP_MEMBER = R.layout.chat_setting_group_member;
    public static final int conversationRes = R.layout.chat_conversation_item;
    public static final int dividerRes = R.layout.chat_conversation_divider;
    public static final int joinRes = R.layout.chat_conversation_join_item;
    public static final int frameLayoutRes = R.layout.chat_scroll_frame;
    public static final int recyclerLayoutRes = R.layout.chat_recycler_frame;
    public static final int roundImageItemLayoutRes = R.layout.chat_round_image_item;
    public static final int group_member_list = R.layout.group_member_list;
    public static final int memberItem = R.layout.chat_group_member_item;
    public static final int popupMenu = R.layout.chat_popup_menu;
    public static final int sessionMoreItem = R.layout.chat_session_more_item;
    public static final int dialogContent = R.layout.chat_member_dialog_content;
    public static final int quitGroupDialog = R.layout.chat_quit_group_dialog;
    public static final int conv_recycler_view = R.id.conv_recycler_view;
    public static final int loading_conv_layout = R.id.loading_conv_layout;
    public static final int guide_follow_layout = R.id.guide_follow_layout;
    public static final int guide_follow_desc = R.id.guide_follow_desc;
    public static final int guide_follow_btn = R.id.guide_follow_btn;
    public static final int close_guide_follow_img = R.id.close_guide_follow_img;
    public static final int action_container = R.id.action_container;
    public static final int action_item_text = R.id.action_item_text;
}
