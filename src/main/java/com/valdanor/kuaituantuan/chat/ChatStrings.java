package com.valdanor.kuaituantuan.chat;

/**
 * Texts of the add-member and add-admin flows of the group member list, read from R at build
 * time.
 */
public final class ChatStrings {

    public static final int addAdminText = R.string.chat_member_add_admin;
    public static final int addMemberHint = R.string.chat_member_add_hint;
    public static final int addMemberSuccessFormat = R.string.chat_member_add_success;
    public static final int addMemberTitle = R.string.chat_member_add_title;
    public static final int confirmButtonText = R.string.chat_member_add_confirm;
    public static final int confirmText = R.string.chat_setting_confirm;
    public static final int failureText = R.string.chat_member_failed;
    public static final int groupMemberNumFormat = R.string.chat_member_num;
    public static final int rightTextLabel = R.string.chat_member_add_confirm;
}
