package com.valdanor.pinduoduo.oaid.interfaces.message;

import androidx.annotation.NonNull;

/** 宿主的消息中心 */
public interface IMessageCenter {
    void send(@NonNull Message0 message, boolean isMainThread);
}
