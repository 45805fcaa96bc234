/*
 * Forwards Vivo push SDK callbacks to the shared PushManager singleton, tagged with the VIVO
 * channel: a notification click passes on the message content, and a registration ID callback
 * reports either success or failure.
 */
package com.valdanor.kuaituantuan.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.valdanor.kuaituantuan.push.base.ChannelType;
import com.valdanor.kuaituantuan.push.base.PushManager;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // Content defaults to an empty string, so PushManager is given "" rather than null when
        // the message or its content is missing.
        String content = "";
        if (upsNotificationMessage != null && upsNotificationMessage.getContent() != null) {
            content = upsNotificationMessage.getContent();
        }
        PushManager.INSTANCE.onNotificationClicked(context, ChannelType.VIVO, content);
    }

    @Override
    public void onReceiveRegId(Context context, String reqId) {
        // A null or empty ID is reported as a failed registration with code -1 and an empty
        // message.
        if (TextUtils.isEmpty(reqId)) {
            PushManager.INSTANCE.onRegisterFailed(context, ChannelType.VIVO, -1, "");
        } else {
            PushManager.INSTANCE.onRegisterSuccess(context, ChannelType.VIVO, reqId);
        }
    }
}
