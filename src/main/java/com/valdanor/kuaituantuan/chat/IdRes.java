package com.valdanor.kuaituantuan.chat;

/**
 * View ids of the group chat setting page, read from R at build time.
 */
public final class IdRes {

    public static final int ID_ADMIN_ICONS = R.id.group_setting_admin_icons;
    public static final int ID_GROUPSETTING_ADMIN = R.id.group_setting_admin;
    public static final int ID_GROUPSETTING_ANNOUNCEMENT = R.id.group_setting_announcement;
    public static final int ID_GROUPSETTING_MEMBERTITLE = R.id.group_setting_member_section;
    public static final int ID_GROUPSETTING_NAME = R.id.group_setting_name;
    public static final int ID_GROUPSETTING_QUIT = R.id.group_setting_quit;
    public static final int ID_GROUP_MEMBER_AVATAR = R.id.group_setting_member_avatar;
    public static final int ID_GROUP_MEMBER_CONTAINER = R.id.group_setting_member_container;
    public static final int ID_GROUP_MEMBER_NAME = R.id.group_setting_member_name;
    public static final int ID_GROUP_MEMBER_SPEAK = R.id.group_setting_member_speak;
    public static final int ID_GROUP_MEMBER_TITLE = R.id.group_setting_member_title;
    public static final int ID_GROUP_MSG_TOP = R.id.group_setting_msg_top;
    public static final int ID_GROUP_MSG_TYPE = R.id.group_setting_msg_type;
    public static final int ID_GROUP_SILENCE = R.id.group_setting_silence;
    public static final int ID_MESSAGE_NOTICE = R.id.group_setting_message_notice;
    public static final int ID_SETTING_ACTION_TEXT = R.id.setting_action_text;

    // View ids of the conversation list, the group member screens and their dialogs, read from R at
    // build time. The bottom sheet is the material library's BottomSheetDialog content.
    public static final int avatar = R.id.avatar;
    public static final int avatarViewId = R.id.avatarViewId;
    public static final int bindingRoot = R.id.quit_group_binding_root;
    public static final int bottomSheet = R.id.design_bottom_sheet;
    public static final int checkBox = R.id.checkBox;
    public static final int contentViewId = R.id.contentViewId;
    public static final int debugTag = R.id.debugTag;
    public static final int firstTextViewId = R.id.firstTextViewId;
    public static final int ivAvatar = R.id.ivAvatar;
    public static final int llPopup = R.id.llPopup;
    public static final int messageText = R.id.messageText;
    public static final int nameViewId = R.id.nameViewId;
    public static final int nickname = R.id.nickname;
    public static final int recyclerViewId = R.id.recyclerViewId;
    public static final int rv_list = R.id.rv_list;
    public static final int scrollViewId = R.id.scrollViewId;
    public static final int secondTextViewId = R.id.secondTextViewId;
    public static final int sendFailIcon = R.id.sendFailIcon;
    public static final int timeText = R.id.timeText;
    public static final int timeViewId = R.id.timeViewId;
    public static final int topIcon = R.id.topIcon;
    public static final int tvMore = R.id.tvMore;
    public static final int tvNickName = R.id.tvNickName;
    public static final int unreadBadge = R.id.unreadBadge;
    public static final int unreadContainer = R.id.unreadContainer;
    public static final int unreadDot = R.id.unreadDot;
}
