/*
 * Lists the row kinds of the full-text search results. Each kind pairs a numeric priority with a
 * layout resource and a string resource, or -1 when the row shows no fixed text. The kinds fall
 * into user, group and message sections, and each section has a tip, list, more and divider row.
 * from() maps a priority back to its constant.
 */
package com.valdanor.im.chat.search;

import com.valdanor.im.chat.R;

/**
 * 每个 icon-text 具体是什么类型
 * */
public enum FtsSearchItemType {
    USER_TIP(1, R.layout.ui_search_tip, R.string.chat_fts_user_tip),
    USER_LIST(2, R.layout.ui_search_item_user, -1),
    MORE_USER(3, R.layout.ui_search_more, R.string.chat_fts_more_user),
    USER_DIVIDER(4, R.layout.ui_search_divider, -1),
    GROUP_TIP(5, R.layout.ui_search_tip, R.string.chat_fts_group_tip),
    GROUP_LIST(6, R.layout.ui_search_item_group, -1),
    MORE_GROUP(7, R.layout.ui_search_more, R.string.chat_fts_more_group),
    GROUP_DIVIDER(8, R.layout.ui_search_divider, -1),
    MESSAGE_TIP(9, R.layout.ui_search_tip, R.string.chat_fts_message_tip),
    MESSAGE_LIST(10, R.layout.ui_search_item_message, -1),
    MORE_MESSAGE(11, R.layout.ui_search_more, R.string.chat_fts_more_messages),
    MESSAGE_DIVIDER(12, R.layout.ui_search_divider, -1);

    final int layoutId;
    final int priority;
    // string resource id
    final int strResId;

    /**
     * Arguments come in the order priority, layout, string, which differs from the field order
     * above, and every entry depends on it.
     */
    FtsSearchItemType(int priority, int layoutId, int strResId) {
        this.priority = priority;
        this.layoutId = layoutId;
        this.strResId = strResId;
    }

    /**
     * Scans values() linearly. The priorities 1 to 12 are unique, so from(6) returns GROUP_LIST.
     * Any other value, such as 0, throws IllegalArgumentException.
     */
    public static FtsSearchItemType from(int priority) {
        for (FtsSearchItemType type : values()) {
            if (type.priority == priority) {
                return type;
            }
        }
        throw new IllegalArgumentException("priority is invalid");
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPriority() {
        return priority;
    }

    public int getStrResId() {
        return strResId;
    }
}
