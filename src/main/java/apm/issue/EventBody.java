/*
 * Event payload for Gson serialization: eventId, eventType and otherData are written under the
 * JSON names id, eventType and otherData. Instances are built through EventBodyBuilder, whose
 * setters write straight into a single EventBody and return the builder for chaining.
 */
package apm.issue;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class EventBody {

    @NonNull
    @SerializedName("id")
    private String eventId;
    @NonNull
    @SerializedName("eventType")
    private String eventType;
    @NonNull
    @SerializedName("otherData")
    private Map<String, String> otherData;

        public EventBody() {

    }

    public static class EventBodyBuilder {
        private EventBody body;

        private EventBodyBuilder() {
            body = new EventBody();
        }

        public static EventBodyBuilder create() {
            return new EventBodyBuilder();
        }

        /**
         * Returns the same instance the setters fill, so a setter called after build still changes
         * the returned body. Fields never set stay null.
         */
        public EventBody build() {
            return body;
        }
        public EventBodyBuilder setEventType(String eventType) {
            body.eventType = eventType;
            return this;
        }
        public EventBodyBuilder setEventId(String eventId) {
            body.eventId = eventId;
            return this;
        }

        public EventBodyBuilder setOtherData(Map<String,String> otherData) {
            body.otherData = otherData;
            return this;
        }
    }
}
