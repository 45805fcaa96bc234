/*
 * send drops the message without delivering it and ignores isMainThread.
 */
package oaid;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.oaid.interfaces.message.IMessageCenter;
import com.valdanor.pinduoduo.oaid.interfaces.message.Message0;

/**
 * MessageCenter 空实现
 */
public class NoopMessageCenter implements IMessageCenter {
    @Override
    public void send(@NonNull Message0 message, boolean isMainThread) {

    }
}
