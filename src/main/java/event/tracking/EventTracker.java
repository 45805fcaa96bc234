/*
 * Gives callers one way to record analytics events: they get an EventBuilder, fill in its string
 * parameters and flags, then call track. track turns that data into an Event and passes it through
 * the singleton EventTracker to EventCenter. A non-empty event name goes along with the event;
 * otherwise null is passed. The tracker also exposes the application context held by the config
 * that ServiceLocator resolves.
 */
package event.tracking;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.event.annotation.OpDef;
import com.valdanor.pinduoduo.event.entity.Event;

import java.util.HashMap;
import java.util.Map;

import event.center.EventCenter;

/**
 * 暴露给外部的事件统计接口类.
 *
 */
public class EventTracker {

    /**
     * Collects the data for one event; nothing is sent until track is called.
     */
    public static class EventBuilder {
        /**
         * Both flags go unchanged to the Event constructor; by default an event is not immediate
         * and is persistent.
         */
        public boolean immediate = false;
        public boolean persistent = true;
        public Map<String, String> params = new HashMap<>(32);
        /**
         * Null unless the caller sets it, and passed to Event as it is.
         */
        public Map<String, String> extras;

        public String eventName;

        public EventBuilder putParam(String key, String value) {
            // Entries with a null or empty key are silently dropped; null values are kept.
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value);
            }
            return this;
        }

        /**
         * 必须调用track接口
         */
        public void track() {
            Event event = new Event(params, immediate, persistent, extras);
            // A non-empty eventName goes through trackWithName; an empty or null one goes through
            // track, which sends a null name.
            if (!TextUtils.isEmpty(eventName)) {
                EventTracker.getInstance().trackWithName(eventName, event);
            } else {
                EventTracker.getInstance().track(event);
            }
        }

        /**
         * Merges only when check is true and params is not null; incoming keys replace existing
         * ones, op included.
         */
        public EventBuilder putAllParams(boolean check, Map<String, String> params) {
            if (check) {
                if (params != null) {
                    this.params.putAll(params);
                }
            }
            return this;
        }

        /**
         * All the op setters write the same key, so the last call wins: opClick followed by
         * opImpression leaves op=impr.
         */
        public EventBuilder opClick() {
            params.put("op", "click");
            return this;
        }

        public EventBuilder opEvent() {
            params.put("op", "event");
            return this;
        }

        public EventBuilder opImpression() {
            params.put("op", "impr");
            return this;
        }

        public EventBuilder opName(@NonNull @OpDef String opName) {
            params.put("op", opName);
            return this;
        }

        /**
         * Stores sn as decimal text; for example 12 becomes "12".
         */
        public EventBuilder pageElementSn(int sn) {
            params.put("page_el_sn", String.valueOf(sn));
            return this;
        }

        public EventBuilder opPageView() {
            // op=pv
            params.put("op", "pv");
            return this;
        }

        public EventBuilder subOp(@NonNull String subOp) {
            params.put("sub_op", subOp);
            return this;
        }
    }


    public static EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

    public static class TrackerHolder {
        public static EventTracker INSTANCE = new EventTracker();

        public static EventTracker getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns the single tracker created when TrackerHolder is first loaded.
     */
    public static EventTracker getInstance() {
        return TrackerHolder.getInstance();
    }

    /**
     * Reads the application field of the config resolved by ServiceLocator; if no provider was
     * resolved, that config is null and this throws NullPointerException.
     */
    public Context getContext() {
        return ServiceLocator.getService().application;
    }

    public void track(@NonNull Event event) {
        trackWithName(null, event);
    }

    /**
     * Every tracked event ends up here; eventName may be null.
     */
    public void trackWithName(@Nullable String eventName, @NonNull Event event) {
        EventCenter.getInstance().send(eventName, event);
    }
}
