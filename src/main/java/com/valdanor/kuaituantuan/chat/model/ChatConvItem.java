/*
 * Wraps one row of the conversation list as a type plus a payload. The payload is a
 * DefaultConversation, a ChatGroupInfo or, for the divider, null. Factory methods choose the type,
 * the row id comes from the payload, and compareTo orders rows first by type priority and then by
 * the conversations' own ordering.
 */
package com.valdanor.kuaituantuan.chat.model;

import androidx.annotation.NonNull;

import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.pdd_main.subConv.DefaultConversation;
import com.valdanor.kuaituantuan.data.service.ChatGroupInfo;

public class ChatConvItem implements Comparable<ChatConvItem> {

    /**
     * Public and mutable; compareTo and the adapter's view type read it on every call.
     */
    public ChatConvItemType type;
    public Object data;

    public ChatConvItem(ChatConvItemType type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The type is fixed here from isCustomTop, while isTop reads the flag live. The two agree only
     * while that flag stays unchanged.
     */
    public static ChatConvItem fromConversation(@NonNull DefaultConversation conversation) {
        if (conversation.isCustomTop()) {
            return new ChatConvItem(ChatConvItemType.TOP, conversation);
        } else {
            return new ChatConvItem(ChatConvItemType.NORMAL, conversation);
        }
    }

    @Override
    public int compareTo(ChatConvItem o) {
        // A null argument sorts after this item.
        if (o == null) {
            return -1;
        }

        // A lower priority value sorts first, so TOP (1) comes before NORMAL (4).
        if (o.getType().getPriority() < getType().getPriority()) {
            return 1;
        } else if (o.getType().getPriority() > getType().getPriority()) {
            return -1;
        }

        int ret = 0;
        // Same-type items that are not both conversations, such as two JOIN groups, compare equal.
        // Collections.sort is stable, so they keep their map-iteration order.
        if (!(o.data instanceof DefaultConversation) || !(data instanceof DefaultConversation)) {
            return ret;
        }

        ret = ((DefaultConversation) data).compareTo((DefaultConversation) o.data);

        return ret;
    }

    public String getUniqueId2() {
        if (data instanceof DefaultConversation) {
            return ((DefaultConversation) data).getUniqueId();
        } else if (data instanceof ChatGroupInfo) {
            return UserV2.getGroupUniqueId(((ChatGroupInfo) data).getGroup_id());
        }
        // Any other payload, including the divider's null, gets "-1".
        return "-1";
    }

    /**
     * Only conversations flagged custom-top count as top; groups and the divider never do.
     */
    public boolean isTop() {
        if (data instanceof DefaultConversation) {
            return ((DefaultConversation) data).isCustomTop();
        }
        return false;
    }

    public static ChatConvItem ofGroup(@NonNull ChatGroupInfo groupInfo) {
        return new ChatConvItem(ChatConvItemType.JOIN, groupInfo);
    }

    public static ChatConvItem createDivider() {
        return new ChatConvItem(ChatConvItemType.DIVIDER, null);
    }

    public Object getData() {
        return data;
    }

    public ChatConvItemType getType() {
        return type;
    }

}
