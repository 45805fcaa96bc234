/*
 * Receives push callbacks from the HMS message service and relays each one to
 * BroadcastPushListener, tagged ChannelType.HUAWEI. describeRemoteMessage turns each incoming
 * message into one descriptive string, which becomes the payload. New tokens are reported as
 * registration success and token errors as registration failure. Null messages are only logged and
 * dropped, and a null token is sent as an empty string.
 */
package com.valdanor.ktt.push.hms;

import android.util.Log;

import push.hub.BroadcastPushListener;
import push.hub.LogFacade;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.valdanor.ktt.push.base.ChannelType;

import java.util.Arrays;

public class HuaweiHmsPushService extends HmsMessageService {

    private static final String TAG = "HuaweiHmsPushService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        LogFacade.INSTANCE.i(TAG, "onMessageReceived is called");

        // A null message is logged and the method returns, so the listener gets no event for it.
        if (remoteMessage == null) {
            LogFacade.INSTANCE.e(TAG, "Received message entity is null!");
            return;
        }

        // The payload is the readable description, not the raw data map, so listeners receive
        // getData only as part of that text.
        BroadcastPushListener.INSTANCE.onMessageReceived(this, ChannelType.HUAWEI, describeRemoteMessage(remoteMessage));
    }

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);

        LogFacade.INSTANCE.i(TAG, "receive token:" + token);

        // Keeps null out of onRegisterSuccess; an empty token still counts as a success.
        if (token == null) {
            token = "";
        }

        BroadcastPushListener.INSTANCE.onRegisterSuccess(this, ChannelType.HUAWEI, token);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        // A token error that arrives later is reported as 36003 with its stack trace.
        LogFacade.INSTANCE.i(TAG, "onTokenError:" + e);
        BroadcastPushListener.INSTANCE.onRegisterFailure(this, ChannelType.HUAWEI, 36003, Log.getStackTraceString(e));
    }

    /**
     * Builds one line of text from the message's header fields, then adds the notification fields
     * when a notification is attached, all inside RemoteMessage{...}. Null field values print as
     * null through StringBuilder.append.
     */
    public final String describeRemoteMessage(RemoteMessage message) {

        StringBuilder builder = new StringBuilder();

        builder.append("RemoteMessage{");
        builder.append("getCollapseKey: ").append(message.getCollapseKey()).
                append(", getData: ").append(message.getData()).
                append(", getFrom: ").append(message.getFrom()).
                append(", getTo: ").append(message.getTo()).
                append(", getMessageId: ").append(message.getMessageId()).
                append(", getOriginalUrgency: ").append(message.getOriginalUrgency()).
                append(", getUrgency: ").append(message.getUrgency()).
                append(", getSendTime: ").append(message.getSentTime()).
                append(", getMessageType: ").append(message.getMessageType()).
                append(", getTtl: ").append(message.getTtl());

        RemoteMessage.Notification notification = message.getNotification();
        // A data-only message has no notification, so this block is skipped and the text ends
        // after getTtl.
        if (notification != null) {

            // Arrays.toString prints the localization argument elements instead of the array
            // identity, and prints null for a null array.
            builder.append(", getImageUrl: ").append(notification.getImageUrl()).
                    append(", getTitle: ").append((notification.getTitle())).
                    append(", getTitleLocalizationKey: ").append(notification.getTitleLocalizationKey()).
                    append(", getTitleLocalizationArgs: ").append(Arrays.toString(notification.getTitleLocalizationArgs())).
                    append(", getBody: ").append(notification.getBody()).
                    append(", getBodyLocalizationKey: ").append(notification.getBodyLocalizationKey()).
                    append(", getBodyLocalizationArgs: ").append(Arrays.toString(notification.getBodyLocalizationArgs())).
                    append(", getClickAction: ").append(notification.getClickAction()).
                    append(", getChannelId: ").append(notification.getChannelId()).
                    append(", getNotifyId: ").append(notification.getNotifyId());
        }

        builder.append("}");

        return builder.toString();
    }
}
