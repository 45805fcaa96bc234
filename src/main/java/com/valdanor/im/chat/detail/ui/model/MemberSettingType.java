/*
 * Kinds of member-setting entries, each with a sort priority and an icon resource; MEMBER has no
 * icon and stores -1.
 */
package com.valdanor.im.chat.detail.ui.model;

import com.valdanor.im.chat.R;

public enum MemberSettingType {
    MEMBER(0, -1),
    ADD(1, R.drawable.ui_ic_add),
    DELETE(2, R.drawable.ui_ic_delete),;

    final int priority;
    final int iconRes;

    MemberSettingType(int priority, int iconRes) {
        this.priority = priority;
        this.iconRes = iconRes;
    }

    /**
     * Matches on priority and falls back to ADD for any value that matches no type; for example,
     * from(7) returns ADD.
     */
    public static MemberSettingType from(int priority) {
        for (MemberSettingType type : values()) {
            if (priority == type.priority) {
                return type;
            }
        }
        return ADD;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getPriority() {
        return priority;
    }
}
