/*
 * Mutable value object for an event sent through EventBus2: name, body, headers, a sticky flag,
 * and a code settable after construction.
 */
package app.event;

import java.util.Map;

public class Event2 {
    public String eventName;
    public String body;
    public Map<String, String> headers;
    public boolean sticky;

    public Event2(String eventName, String body, Map<String, String> headers, boolean sticky) {
        this.eventName = eventName;
        this.body = body;
        this.headers = headers;
        this.sticky = sticky;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Not set by the constructor, so it stays 0 until setCode is called.
     */
    public int code;
    public void setCode(int code) {
        this.code = code;
    }
}
