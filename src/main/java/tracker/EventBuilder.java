package tracker;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.tracker.TrackerHolder;

/**
 * Builds one tracking event (its id and parameters) and reports it through the app's tracker.
 */
public final class EventBuilder {
    private final Map<String, String> params = new HashMap<>();
    private int eventId;

    private EventBuilder() {
    }

    @NonNull
    public static EventBuilder create() {
        return new EventBuilder();
    }

    @NonNull
    public EventBuilder put(@NonNull String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    @NonNull
    public EventBuilder setEventId(int id) {
        this.eventId = id;
        return this;
    }

    @NonNull
    public Event build() {
        return new Event(eventId, new HashMap<>(params));
    }

    /**
     * A built event, ready to report.
     */
    public static final class Event {
        private final int eventId;
        private final Map<String, String> params;

        Event(int eventId, Map<String, String> params) {
            this.eventId = eventId;
            this.params = params;
        }

        public void report() {
            TrackerHolder.getTrackerLegacy().setCode(eventId).putExtras(params).track();
        }
    }
}
