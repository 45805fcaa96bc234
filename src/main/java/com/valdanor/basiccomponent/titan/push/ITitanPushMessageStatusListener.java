package com.valdanor.basiccomponent.titan.push;

/**
 * Follows push messages through the client: handled by a handler, confirmed to the server.
 */
public interface ITitanPushMessageStatusListener {
    void onPushMsgHandled(String msgId, boolean success);

    void onPushMsgConfirmed(String msgId, boolean success);

    ITitanPushMessageStatusListener PLACE_HOLDER = new ITitanPushMessageStatusListener() {
        @Override
        public void onPushMsgHandled(String msgId, boolean success) {
        }

        @Override
        public void onPushMsgConfirmed(String msgId, boolean success) {
        }
    };
}
