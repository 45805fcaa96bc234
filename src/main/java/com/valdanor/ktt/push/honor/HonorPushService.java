/*
 * Receives push callbacks from the Honor message service and relays them to BroadcastPushListener,
 * tagged ChannelType.HONOR. describePushDataMsg turns each non-null data message into a text
 * summary, which becomes the payload. Each new token is reported as a registration success, with
 * null replaced by an empty string.
 */
package com.valdanor.ktt.push.honor;

import push.hub.BroadcastPushListener;
import push.hub.LogFacade;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.valdanor.ktt.push.base.ChannelType;

public class HonorPushService extends HonorMessageService {

    private static final String TAG = "HonorPushService";

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {

        LogFacade.INSTANCE.i(TAG, "onMessageReceived is called");

        // A null message is logged and dropped without any listener call.
        if (message == null) {
            LogFacade.INSTANCE.e(TAG, "Received message entity is null!");
            return;
        }

        BroadcastPushListener.INSTANCE.onMessageReceived(this, ChannelType.HONOR, describePushDataMsg(message));
    }

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);

        LogFacade.INSTANCE.i(TAG, "receive token:" + token);

        if (token == null) {
            token = "";
        }

        BroadcastPushListener.INSTANCE.onRegisterSuccess(this, ChannelType.HONOR, token);
    }

    /**
     * Joins data, version, message id and type into one comma-separated line, with no braces and
     * no notification fields.
     */
    public final String describePushDataMsg(HonorPushDataMsg message) {

        StringBuilder builder = new StringBuilder();

        builder.append("getData: ").append(message.getData()).
                append(", getVersion: ").append(message.getVersion()).
                append(", getMessageId: ").append(message.getMsgId()).
                append(", getMessageType: ").append(message.getType());

        return builder.toString();
    }
}
