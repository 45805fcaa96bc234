package com.valdanor.pinduoduo.basekit.message;

import androidx.annotation.NonNull;

/**
 * 接收 {@link MessageCenter} 分发的消息。可在 onReceive 上加
 * {@link com.valdanor.pinduoduo.basekit.message.thread.Receiver} 指定线程和引用方式。
 */
public interface MessageReceiver {
    void onReceive(@NonNull Message0 message);
}
