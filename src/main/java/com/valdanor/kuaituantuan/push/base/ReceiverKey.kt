/*
 * Keys the receiver uses to read a push broadcast's extras.
 */
package com.valdanor.kuaituantuan.push.base

enum class ReceiverKey {
    EventType,
    ChannelType,
    Token,
    ErrorCode,
    ErrorMessage,
    Content
}
