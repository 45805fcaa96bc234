/*
 * Send progress of a message as int codes: 0 SUCCESS, 1 CREATE, 2 INPROGRESS and 3 FAIL.
 */
package com.valdanor.im.chatapi.model.message.base;

/**
 * 消息发送状态
 */
public enum SendStatus {
    /**
     * 发送成功
     */
    SUCCESS(0),
    /**
     * 创建时候状态
     */
    CREATE(1),
    /**
     * 发送中
     */
    INPROGRESS(2),
    /**
     * 发送失败
     */
    FAIL (3);

    final int val;

    SendStatus(int val) {
        this.val = val;
    }

    /**
     * Codes outside 0..3, e.g. 9, fall back to SUCCESS, so they read as sent; isFailed and
     * isSuccess match only the exact codes 3 and 0.
     */
    public static SendStatus from(int value) {
        for (SendStatus type : SendStatus.values()) {
            if (type.val == value) {
                return type;
            }
        }
        return SUCCESS;
    }

    public static boolean isFailed(int value) {
        return value == FAIL.val;
    }

    public static boolean isSuccess(int value) {
        return value == SUCCESS.val;
    }

    public int getVal() {
        return val;
    }
}
