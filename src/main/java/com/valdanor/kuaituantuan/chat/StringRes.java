package com.valdanor.kuaituantuan.chat;

/**
 * Texts of the chat setting page and the conversation list, read from R at build time.
 */
public final class StringRes {

    public static final int CANCEL = R.string.chat_setting_cancel;
    public static final int CHANGE_GROUP_NAME_ERROR = R.string.chat_setting_change_group_name_error;
    public static final int CONFIRM = R.string.chat_setting_confirm;
    public static final int CONFIRM_DISBAND = R.string.chat_setting_confirm_disband;
    public static final int Confirm = R.string.chat_setting_got_it;
    public static final int DETAIL_SETTING_PAGE_TITLE_MES = R.string.chat_setting_page_title;
    public static final int GROUP_ADMIN_TITLE = R.string.chat_setting_group_admin_title;
    public static final int GROUP_ANNOUNCEMENT_DEFAULT_HINT = R.string.chat_setting_group_announcement_hint;
    public static final int GROUP_ANNOUNCEMENT_TITLE = R.string.chat_setting_group_announcement_title;
    public static final int GROUP_NAME_TITLE = R.string.chat_setting_group_name_title;
    public static final int GROUP_NO_ANNOUNCEMENT = R.string.chat_setting_group_no_announcement;
    public static final int GROUP_SETING_SILENCE_SUCCESS_OFF = R.string.chat_setting_silence_success_off;
    public static final int GROUP_SETING_SILENCE_SUCCESS_ON = R.string.chat_setting_silence_success_on;
    public static final int GROUP_SILENCE_FAILED_OFF = R.string.chat_setting_silence_failed_off;
    public static final int GROUP_SILENCE_FAILED_ON = R.string.chat_setting_silence_failed_on;
    public static final int MODIFY = R.string.chat_setting_modify;
    public static final int MSG_TYPE_ALL = R.string.chat_setting_msg_type_all;
    public static final int MSG_TYPE_AT_ME = R.string.chat_setting_msg_type_at_me;
    public static final int MSG_TYPE_NO = R.string.chat_setting_msg_type_no;
    public static final int QUIT_GROUP_FAILED = R.string.chat_setting_quit_group_failed;
    public static final int QUIT_GROUP_SUCCESS = R.string.chat_setting_quit_group_success;
    public static final int RETRY_LATER = R.string.chat_setting_retry_later;
    public static final int SYSTEM_ERROR = R.string.chat_setting_system_error;
    public static final int pin_conv = R.string.pin_conv;
    public static final int unpin_conv = R.string.unpin_conv;

    // Texts of the group member list, read from R at build time. toastBg is the suffix that failure
    // toasts append to the action name.
    public static final int adminTag = R.string.chat_member_admin_tag;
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
