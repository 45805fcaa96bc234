/*
 * Names the keys read from a push broadcast's extras bundle.
 */
package com.valdanor.ktt.push.base

enum class ReceiverKey {
    EventType,
    ChannelType,
    Token,
    ErrorCode,
    ErrorMessage,
    Content
}
