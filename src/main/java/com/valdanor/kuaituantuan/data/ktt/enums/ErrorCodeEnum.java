/*
 * Maps named server error cases to their numeric codes. Codes are stored as boxed Long, so compare
 * them with equals rather than ==.
 */
package com.valdanor.kuaituantuan.data.ktt.enums;

public enum ErrorCodeEnum {
    /**
     * 其他人处理中
     */
    OTHER_IS_HANDLING(60007L),

    /**
     * 发送消息失败
     */
    SEND_MSG_ERROR(60006L),

    /**
     * 非本人名片
     */
    KTT_SEND_CARD_NO_SELF(2000020L);

    ErrorCodeEnum(Long code) {
        this.code = code;
    }

    private final Long code;


    public Long getCode() {
        return code;
    }
}
