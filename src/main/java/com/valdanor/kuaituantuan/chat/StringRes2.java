package com.valdanor.kuaituantuan.chat;

/**
 * Texts of the group member list, read from R at build time. toastBg is the suffix that failure
 * toasts append to the action name.
 */
public final class StringRes2 {

    public static final int adminTag = R.string.chat_member_admin_tag;
    public static final int cancelText = R.string.chat_setting_cancel;
    public static final int confirmText = R.string.chat_member_silence;
    public static final int lecturerTag = R.string.chat_member_lecturer_tag;
    public static final int removeLabel = R.string.chat_member_remove;
    public static final int removeSuccess = R.string.chat_member_remove_success;
    public static final int selectNone = R.string.chat_setting_confirm;
    public static final int selectedCount = R.string.chat_member_selected_count;
    public static final int silenceFailed = R.string.chat_member_silence;
    public static final int silenceTitle = R.string.chat_member_silence_title;
    public static final int toastBg = R.string.chat_member_failed;
    public static final int unsilenceFailed = R.string.chat_member_unsilence;
}
