/*
 * Shared constants for chat pages: string keys for passing values, time windows in milliseconds,
 * integer callback codes, change-event names, mention markers and merge limits.
 */
package com.valdanor.im.chatapi.constants;

public final class ChatBaseConstants {

    /**
     * These strings act as lookup keys, so changing one breaks any value stored or read under the
     * old string.
     */
    public static final String KEY_FTS_SEARCH_KEYWORD = "key_fts_search_keyword";
    public static final String KEY_FTS_SEARCH_TYPE = "key_fts_search_type";
    public static final String KEY_CHAT_MESSAGE = "key_chat_message";
    public static final String KEY_CHAT_SESSION_MODEL = "key_chat_session_model";
    public static final String KEY_CHAT_GROUP_MEMBER = "key_chat_group_members";
    public static final String KEY_CHAT_LOCAL_ID = "key_chat_local_id";
    public static final String KEY_CHAT_MANAGED_UID = "key_chat_managed_uid";

    public static final String KEY_CHAT_FILE_VIDEO = "key_chat_file_video";
    public static final String KEY_CHAT_FILE_MESSAGE = "key_chat_file_message";
    public static final String KEY_CHAT_MERGE_MESSAGE = "key_chat_merge_message";

    public static final String KEY_QUICK_REPLY_ITEM = "key_quick_reply_item";
    public static final String KEY_QUICK_REPLY_ITEM_ID = "key_quick_reply_item_id";
    public static final String KEY_QUICK_REPLY_ITEM_NAME = "key_quick_reply_item_name";
    public static final String KEY_QUICK_REPLY_MESSAGE_ITEM = "key_quick_reply_message_item";
    public static final String KEY_CHOOSE_ITEM = "choose_item";
    public static final String KEY_CHAT_SESSION_CHOOSE_REQUEST = "key_chat_session_choose_request";

    public static final String KEY_GROUP_OWNER = "key_group_owner";
    public static final String KEY_CONV_SESSION_ID = "key_conv_session_id";
    public static final String KEY_QUICK_REPLY_CALLBACK = "key_quick_reply_callback";
    public static final String KEY_AUTO_REPLY_FAQ_ITEM = "key_auto_reply_faq_item";
    public static final String KEY_CHOOSE_ROLE_INDEX = "key_choose_role_index";

    /**
     * 2 * 60 * 1000 = 120000 ms, which is two minutes.
     */
    public static final long REVOKE_TIME_INTERNAL = 2 * 60 * 1000L;
    /**
     * 60 * 24 = 1440, then * 60 = 86400, then * 60 = 5184000, all as int. Multiplying by 1000L
     * promotes to long and gives 5184000000 ms, which is sixty days. Without the L the product
     * would overflow int.
     */
    public static final long MANAGER_REVOKE_TIME_INTERNAL = 60 * 24 * 60 * 60 * 1000L;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final long REEDIT_TIME_INTERNAL = 5 * 60 * 1000L;

    public static final String HTML_SPACE = "&nbsp;";

    /**
     * These integer codes must stay distinct from each other wherever they are compared.
     */
    public static final int KEY_CALLBACK_RESULT = 2022;
    public static final int CALLBACK_SEND_CUR_ORDER = 3;
    public static final int CALLBACK_TAKE_OVER_CONV = 6;

    public static final String CHAT_GROUP_SETTING_CHANGED = "chat_group_setting_changed"; // 群设置发生改变
    public static final String CHAT_FAVORITE_SESSION_CHANGED = "chat_favorite_session_changed"; // 收藏会话改变

    public static final String AT_START = "@";
    /**
     * This is a char, while AT_START is a String, so comparisons and concatenation must use the
     * matching type.
     */
    public static final char AT_END = 7;
    /**
     * A single "*" stands in the uid position to mean all members.
     */
    public static final String AT_ALL_UID = "*";

    /**
     * There are two separate caps, 4 and 100. Check which one a given check relies on.
     */
    public static final int MAX_MERGE_NUM = 4;
    public static final int MAX_MERGE_SELECT_NUM = 100;
}
