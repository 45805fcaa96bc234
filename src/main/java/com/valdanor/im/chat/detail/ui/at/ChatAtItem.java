/*
 * Models one row of the mention list: a ChatAtItemType, which picks the row layout and the sort
 * order, plus an untyped payload built by the static factories. The payload is a GroupMember, an
 * Integer count or null. compareTo orders items by type priority, so sorting yields search bar,
 * at-all, tip, then members. The search key is static and shared by all items; callers set it, and
 * ChatAtMemberHolder reads it when highlighting names.
 */
package com.valdanor.im.chat.detail.ui.at;

import androidx.annotation.NonNull;

import com.valdanor.im.sdk.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class ChatAtItem implements Comparable<ChatAtItem> {

    /**
     * 搜索关键词
     */
    private static String sSearchKey;
    private ChatAtItemType itemType;

    public static List<ChatAtItem> getAtMemberItemList(@NonNull List<GroupMember> gList) {
        List<ChatAtItem> list = new ArrayList<>();
        for (GroupMember gm : gList) {
            list.add(getAtMemberItem(gm));
        }
        return list;
    }

    @Override
    public int compareTo(ChatAtItem data) {
        // Returning -1 against null places this item before null entries.
        if (data == null) {
            return -1;
        }

        // Lower priority sorts first: comparing AT_ALL (2) with a GROUP_MEMBER (4) argument
        // returns -1, so the at-all row comes first. Equal priorities return 0, so a stable sort
        // such as Collections.sort keeps members in input order.
        if (data.getItemType().getPriority() < getItemType().getPriority()) {
            return 1;
        } else if (data.getItemType().getPriority() > getItemType().getPriority()) {
            return -1;
        }

        return 0;
    }

    /**
     * 展示数据
     */
    private Object data;

    public ChatAtItem(@NonNull ChatAtItemType itemType) {
        this.itemType = itemType;
    }

    public ChatAtItem(ChatAtItemType itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    public static ChatAtItem getAtAllItem(int atCount) {
        return new ChatAtItem(ChatAtItemType.AT_ALL, atCount);
    }

    public static ChatAtItem getAtMemberItem(@NonNull GroupMember member) {
        return new ChatAtItem(ChatAtItemType.GROUP_MEMBER, member);
    }

    public static ChatAtItem getAtMemberTipItem() {
        return new ChatAtItem(ChatAtItemType.GROUP_MEMBER_TIP, null);
    }

    public static ChatAtItem getSearchBarItem() {
        return new ChatAtItem(ChatAtItemType.SEARCH_BAR, null);
    }

    public static String getSearchKey() {
        return sSearchKey;
    }

    public static void setSearchKey(String searchKey) {
        sSearchKey = searchKey;
    }

    public Object getData() {
        return data;
    }

    public ChatAtItemType getItemType() {
        return itemType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setItemType(ChatAtItemType itemType) {
        this.itemType = itemType;
    }

}
