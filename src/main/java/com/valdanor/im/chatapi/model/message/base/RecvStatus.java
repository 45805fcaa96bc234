/*
 * Receive progress of a message as int codes 0 to 3; from turns a stored code back into a
 * constant.
 */
package com.valdanor.im.chatapi.model.message.base;

/**
 * 消息接收状态
 */
public enum RecvStatus {
    /**
     * 未开始
     */
    BEGIN(0),
    /**
     * 接收中
     */
    INPROGRESS(1),
    /**
     * 接收成功
     */
    SUCCESS(2),
    /**
     * 接收失败
     */
    FAIL (3);

    final int val;

    RecvStatus(int val) {
        this.val = val;
    }

    /**
     * Codes outside 0..3, e.g. 7, fall back to SUCCESS, while isFailed and isSuccess match only
     * the exact codes 3 and 2.
     */
    public static RecvStatus from(int value) {
        for (RecvStatus type : RecvStatus.values()) {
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
