/*
 * Lists the four mention-row kinds. Each carries a sort priority, used by ChatAtItem.compareTo,
 * and the layout resource for its row.
 */
package com.valdanor.im.chat.detail.ui.at;

import com.valdanor.im.chat.R;

public enum ChatAtItemType {

    SEARCH_BAR(1, R.layout.chat_at_member_list_search_item),

    AT_ALL(2, R.layout.chat_at_member_list_at_all),

    GROUP_MEMBER_TIP(3, R.layout.chat_at_member_list_tip),

    GROUP_MEMBER(4, R.layout.chat_at_member_list_item);

    final int priority;
    final int layoutId;

    ChatAtItemType(int priority, int layoutId) {
        this.priority = priority;
        this.layoutId = layoutId;
    }

    /**
     * Priorities 1 to 4 map to one constant each; any other value, for example 7, falls back to
     * GROUP_MEMBER.
     */
    public static ChatAtItemType from(int priority) {
        for (ChatAtItemType value : ChatAtItemType.values()) {
            if (value.priority == priority) {
                return value;
            }
        }
        return ChatAtItemType.GROUP_MEMBER;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPriority() {
        return priority;
    }
}
