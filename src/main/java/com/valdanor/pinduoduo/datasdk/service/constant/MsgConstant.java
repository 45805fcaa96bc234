/*
 * Holds shared constants: four integer message and conversation type codes, and one chat type id
 * key spelled two ways, in snake_case and in camelCase.
 */
package com.valdanor.pinduoduo.datasdk.service.constant;

/**
 * 逻辑常量
 */
public class MsgConstant {

    // 消息有效 消息类型
    public static final int MESSAGE_VALID_MAX_TYPE = 1000;
    // 透传消息 convType
    public static final int MESSAGE_TRANS_CONV_TYPE = 1001;
    // 消息同步 同步某集合消息类型
    public static final int MESSAGE_SYNC_ALTER_MESSAGE_TYPE = 1002;
    // 消息同步 同步某群组消息类型
    public static final int MESSAGE_SYNC_GROUP_MESSAGE_TYPE = 1004;

    public static final String CHAT_TYPE_ID = "chat_type_id";
    public static final String CHAT_TYPE_ID2 = "chatTypeId";

}
