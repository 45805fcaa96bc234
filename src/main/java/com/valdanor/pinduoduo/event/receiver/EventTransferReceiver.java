package com.valdanor.pinduoduo.event.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.event.entity.Event;

import event.center.EventCenter;

/**
 * Carries an event from another process of the app to the process that receives this broadcast,
 * where it joins the domain of its url and priority.
 */
public class EventTransferReceiver extends BroadcastReceiver {
    private static final String TAG = "Event.EventTransferReceiver";
    public static final String ACTION_TRANSFER = "com.valdanor.pinduoduo.event.ACTION_TRANSFER";
    private static final String KEY_URL = "url";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_EVENT = "event";

    public static void transfer(@NonNull Context context, @NonNull String url, int priority, @NonNull Event event) {
        Intent intent = new Intent(context, EventTransferReceiver.class);
        intent.setAction(ACTION_TRANSFER);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_PRIORITY, priority);
        intent.putExtra(KEY_EVENT, event);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_TRANSFER.equals(intent.getAction())) {
            return;
        }
        try {
            String url = intent.getStringExtra(KEY_URL);
            int priority = intent.getIntExtra(KEY_PRIORITY, 0);
            Event event = intent.getParcelableExtra(KEY_EVENT);
            if (TextUtils.isEmpty(url) || event == null) {
                Logger.w(TAG, "transfer without url or event");
                return;
            }
            EventCenter.getInstance().sendWithPriority(url, priority, event);
        } catch (Throwable t) {
            Logger.e(TAG, "receive transfer failed: %s", t.toString());
        }
    }
}
