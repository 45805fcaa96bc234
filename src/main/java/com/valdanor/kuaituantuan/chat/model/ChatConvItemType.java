/*
 * Lists the four row kinds of the conversation list. Each has a priority that serves both as its
 * sort rank and as its RecyclerView view type, plus the layout to inflate. TOP and NORMAL share
 * the conversation layout.
 */
package com.valdanor.kuaituantuan.chat.model;

import com.valdanor.kuaituantuan.chat.ChatLayoutIds;

public enum ChatConvItemType {
    TOP(1, ChatLayoutIds.conversationRes),
    DIVIDER(2, ChatLayoutIds.dividerRes),
    JOIN(3, ChatLayoutIds.joinRes),
    NORMAL(4, ChatLayoutIds.conversationRes);

    // 优先级
    final int priority;
    final int layoutId;

    ChatConvItemType(int priority, int layoutId) {
        this.priority = priority;
        this.layoutId = layoutId;
    }

    /**
     * Linear search by priority, which is unique per constant. An unmatched value such as 0 or 5
     * falls back to NORMAL.
     */
    public static ChatConvItemType from(int priority) {
        for (ChatConvItemType viewTypes : ChatConvItemType.values()) {
            if (viewTypes.priority == priority) {
                return viewTypes;
            }
        }

        return NORMAL;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPriority() {
        return priority;
    }
}
