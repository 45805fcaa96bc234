/*
 * Contract of the message center: receivers register and unregister per message name, and a
 * message goes to every receiver, only to the latest one, or in reverse order, optionally to other
 * processes too.
 */
package com.valdanor.pinduoduo.basekit.message;

import java.util.List;

interface IMessageCenter {

    void register(MessageReceiver receiver, String name);

    void register(MessageReceiver receiver, List<String> nameList);

    void unregister(MessageReceiver receiver);

    void unregister(MessageReceiver receiver, String name);

    void unregister(MessageReceiver receiver, List<String> nameList);

    void send(Message0 message);

    void send(Message0 message, boolean crossProcess);

    void sendToLatestReceiver(Message0 message);

    void sendInverse(Message0 message);


}
