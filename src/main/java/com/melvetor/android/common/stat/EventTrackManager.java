package com.melvetor.android.common.stat;

import android.text.TextUtils;

import java.util.Map;

import event.tracking.EventTracker;

/**
 * Sends stat events through the app's event tracker.
 */
public class EventTrackManager {
    private static final EventTrackManager INSTANCE = new EventTrackManager();

    public static EventTrackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Values of eventData are sent as strings; a non-empty pageUrl goes as "page_url".
     */
    public void trackEvent(String pageUrl, StatEvent event, Map<String, Object> eventData, boolean immediate) {
        EventTracker.EventBuilder builder = EventTracker.newEventBuilder();
        builder.eventName = event.name;
        builder.immediate = immediate;
        for (Map.Entry<String, Object> entry : eventData.entrySet()) {
            Object value = entry.getValue();
            builder.putParam(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        if (!TextUtils.isEmpty(event.op)) {
            builder.opName(event.op);
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            builder.putParam("page_url", pageUrl);
        }
        builder.track();
    }
}
