/*
 * Read state of a message. Each constant pairs an int code (-1 unknown, 0 read, 1 unread) with a
 * string resource and a colour resource, which getDesc and getColor resolve through ResourceUtils
 * on every call.
 */
package com.valdanor.im.chatapi.model.message.base;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;

/**
 * 消息阅读标识
 */
public enum ReadStatus {

    /**
     * 未知
     */
    UNKNOWN(-1, R.string.chat_read_status_unknown, R.color.chat_detail_read),
    /**
     * 已读
     */
    READ(0, R.string.chat_read_status_read, R.color.chat_detail_read),
    /**
     * 未读
     */
    UNREAD(1, R.string.chat_read_status_unread, R.color.chat_detail_unread);

    final int val;
    @StringRes
    final int desc;
    @ColorRes
    final int colorRes;

    ReadStatus(int val, @StringRes int desc, @ColorRes int colorRes) {
        this.val = val;
        this.desc = desc;
        this.colorRes = colorRes;
    }

    /**
     * Unmatched codes, e.g. 2, map to UNKNOWN.
     */
    public static ReadStatus from(int value) {
        for (ReadStatus readStatus : ReadStatus.values()) {
            if (readStatus.val == value) {
                return readStatus;
            }
        }
        return UNKNOWN;
    }

    /**
     * 是否被阅读了
     */
    public static boolean isRead(int value) {
        // These checks compare raw codes, so a code such as 5 is neither read, unread nor unknown
        // here, though from(5) returns UNKNOWN.
        return value == READ.val;
    }

    public static boolean isUnknown(int value) {
        return value == UNKNOWN.val;
    }

    public static boolean isUnread(int value) {
        return value == UNREAD.val;
    }

    public int getColor() {
        return ResourceUtils.getColor(colorRes);
    }

    public String getDesc() {
        return ResourceUtils.getString(desc);
    }
    
    public int getVal() {
        return val;
    }
}
