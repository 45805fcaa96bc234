// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter engine is not part
// of this build): messages stay in the process, unencoded.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMessageHandler(String channel, MessageHandler handler);

    void send(String channel, Object message, Reply reply);

    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    interface Reply {
        void reply(Object reply);
    }
}
