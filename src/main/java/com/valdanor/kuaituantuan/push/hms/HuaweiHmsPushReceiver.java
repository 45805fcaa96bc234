/*
 * Receives HMS push callbacks and passes each to PushManager under the HUAWEI channel: a new
 * token, a notification open or button click, and a pass-through message. Each override also calls
 * the PushReceiver superclass. onToken calls it before forwarding, while onEvent and onPushMsg
 * call it afterwards.
 */
package com.valdanor.kuaituantuan.push.hms;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.valdanor.kuaituantuan.push.base.ChannelType;
import com.valdanor.kuaituantuan.push.base.PushManager;

import java.io.UnsupportedEncodingException;

public class HuaweiHmsPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        // A null token is passed on as an empty string, so PushManager never gets null from here.
        if (token == null) {
            token = "";
        }
        Log.i("HuaweiHmsPushReceiver", "onToken : " + token);
        PushManager.instance.onTokenReceived(context, ChannelType.HUAWEI, token);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.i("HuaweiHmsPushReceiver", "onEvent : " + event.name());
        // Events other than an open or a button click are only logged and handed to the
        // superclass.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // Bundle.getString gives null if pushMsg is absent, and that null is forwarded
            // unchanged.
            String data = extras.getString("pushMsg");
            // A missing id reads as 0, and 0 skips the cancel below.
            int notifyId = extras.getInt("pushNotifyId", 0);
            PushManager.instance.onNotificationClicked(context, ChannelType.HUAWEI, data);
            if (notifyId != 0) {
                // Removes the tapped notification by its id once the click has been forwarded.
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // UTF-8 support is required on every Java platform, so this catch is needed only
            // because the exception is checked.
            String message = new String(msg, "UTF-8");
            Log.i("HuaweiHmsPushReceiver", message);
            PushManager.instance.onMessageReceived(context, ChannelType.HUAWEI, new String(msg, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The superclass result is returned whether or not decoding and forwarding succeeded.
        return super.onPushMsg(context, msg, bundle);
    }
}
