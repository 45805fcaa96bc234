package com.valdanor.im.sdk.model.msg_body;

/**
 * 不可见的消息体.
 */
public interface InvisibleBody extends MsgBody {
}
