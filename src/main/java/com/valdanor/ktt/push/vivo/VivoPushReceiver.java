/*
 * Turns vivo push broadcasts into BroadcastPushListener calls under ChannelType.VIVO: notification
 * clicks, registration ids and pass-through messages. Each method reports with the Context it is
 * handed rather than a stored one.
 */
package com.valdanor.ktt.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import push.hub.BroadcastPushListener;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.valdanor.ktt.push.base.ChannelType;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {

        String content = "";

        // Falls back to an empty string when either the message or its content is missing, so the
        // click is still reported.
        if (message != null && message.getContent() != null) {
            content = message.getContent();
        }

        BroadcastPushListener.INSTANCE.onNotificationClicked(context, ChannelType.VIVO, content);
    }

    @Override
    public void onReceiveRegId(Context context, String registerId) {

        // This callback carries no result code, so an empty or null id is reported as a failure
        // with code -1.
        if (TextUtils.isEmpty(registerId)) {
            BroadcastPushListener.INSTANCE.onRegisterFailure(context, ChannelType.VIVO, -1, "");
        } else {
            BroadcastPushListener.INSTANCE.onRegisterSuccess(context, ChannelType.VIVO, registerId);
        }
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {

        String content = "";

        // A null message yields an empty payload; otherwise the message text is forwarded as
        // returned.
        if (message != null) {
            content = message.getMessage();
        }

        BroadcastPushListener.INSTANCE.onMessageReceived(context, ChannelType.VIVO, content);
    }
}
