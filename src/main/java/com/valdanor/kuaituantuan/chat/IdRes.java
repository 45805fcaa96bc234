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
}
