/*
 * Server-side message type codes, 1001 to 1006 for known kinds and 0 for UNKNOWN.
 */
package com.valdanor.im.chatapi.model.message.base;

/**
 * 远程消息类型<br>
 * 与服务器对应的远程消息类型<br>
 */
public enum RemoteType {
    /**
     * 纯文本
     */
    TXT(1001),
    /**
     * 系统消息
     */
    SYSTEM(1002),
    /**
     * 卡片
     */
    CARD(1003),
    /**
     * 图片
     */
    IMAGE(1004),
    /**
     * 文件
     */
    FILE(1005),
    /**
     * 代码块
     */
    CODE(1006),
    /**
     * 未知消息类型
     */
    UNKNOWN(0);

    final int val;

    RemoteType(int val) {
        this.val = val;
    }

    /**
     * Any other code, such as 1007, maps to UNKNOWN, the same constant as code 0.
     */
    public static RemoteType from(int value) {
        for (RemoteType type : RemoteType.values()) {
            if (type.val == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getVal() {
        return val;
    }
}
