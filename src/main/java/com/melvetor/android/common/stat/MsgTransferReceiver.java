/*
 * Receives broadcasts that carry a statistics event and forwards them to EventTrackManager. Only
 * intents with the one matching action are handled. The event and an optional map of event data
 * are read from serializable extras. In debug builds any exception is rethrown; otherwise it is
 * logged and reported as error code 104 with its stack trace and class name.
 */
package com.melvetor.android.common.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;

import app.info.AppBuildInfo2;
import tracker.ITracker;

import java.util.HashMap;
import java.util.Map;

public class MsgTransferReceiver extends BroadcastReceiver {
    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("MsgTransferReceiver", "receive message");
        if ("com.melvetor.android.common.stat.ACTION_MSG_RECEIVER".equals(intent.getAction())) {
            try {
                StatEvent event = (StatEvent) intent.getSerializableExtra("event");
                // An extra that is not a Map throws ClassCastException into the catch below,
                // though element types are not checked. A missing map becomes an empty one, so the
                // tracker never receives null data.
                Map<String, Object> eventData = (Map<String, Object>) intent.getSerializableExtra("event_data");
                if (eventData == null) {
                    eventData = new HashMap<>();
                }
                EventTrackManager.getInstance().trackEvent("", event, eventData, true);
            } catch (Exception e) {
                if (AppBuildInfo2.debugEnabled) {
                    throw e;
                }
                Logger.e("MsgTransferReceiver", e.getMessage());
                Map<String, String> tag = new HashMap<>();
                tag.put("error_msg", Log.getStackTraceString(e));
                tag.put("error_name", e.getClass().getName());
                ITracker.ErrorReport track = ITracker.PMMReport();
                track.context(AppContextHolder.getContext());
                track.module(30115);
                track.errorMsg(String.format("MsgTransferReceiver occurs a crash due to: %s", e.getMessage()));
                track.tags(tag);
                track.errorCode(104);
                track.track();
            }
        }
    }
}
