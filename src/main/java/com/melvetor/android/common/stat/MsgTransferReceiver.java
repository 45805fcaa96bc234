package com.melvetor.android.common.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdanor.core.track.api.ErrorReport;

import lib.app.base.env.DebugEnv;
import lib.platform.core.log.Logger;
import lib.platform.core.track.Tracker;
import lib.platform.foundation.base.BaseApp;

import java.util.HashMap;
import java.util.Map;

public class MsgTransferReceiver extends BroadcastReceiver {
    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("MsgTransferReceiver", "receive message");
        if ("com.melvetor.android.common.stat.ACTION_MSG_RECEIVER".equals(intent.getAction())) {
            try {
                StatEvent event = (StatEvent) intent.getSerializableExtra("event");
                Map<String, Object> eventData = (Map<String, Object>) intent.getSerializableExtra("event_data");
                if (eventData == null) {
                    eventData = new HashMap<>();
                }
                EventTrackManager.getInstance().trackEvent("", event, eventData, true);
            } catch (Exception e) {
                if (DebugEnv.isDebug()) {
                    throw e;
                }
                Logger.error("MsgTransferReceiver", e.getMessage());
                Map<String, String> tag = new HashMap<>();
                tag.put("error_msg", Log.getStackTraceString(e));
                tag.put("error_name", e.getClass().getName());
                ErrorReport track = Tracker.errorReport();
                track.context(BaseApp.getContext());
                track.module(30115);
                track.message(String.format("MsgTransferReceiver occurs a crash due to: %s", e.getMessage()));
                track.payload(tag);
                track.errorCode(104);
                track.report();
            }
        }
    }
}
