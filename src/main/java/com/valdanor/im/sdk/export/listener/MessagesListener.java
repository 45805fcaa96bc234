/*
 * Callback that receives a batch of messages along with the opposite party's unique id.
 */
package com.valdanor.im.sdk.export.listener;

import com.valdanor.im.sdk.model.Message;

import java.util.List;

public interface MessagesListener {
    void onReceive(String oppoUniqueId, List<Message> msgList);
}
