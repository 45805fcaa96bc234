/*
 * Result of handling an event: either an HTTP-style code and body, or a throwable.
 */
package app.event;

public class EventResponse {
    public int code;
    public String body;
    public Throwable throwable;

    public EventResponse(Throwable throwable) {
        this.throwable = throwable;
    }


    public EventResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccess() {
        // Any code from 200 to 299 counts as success; a throwable-only response keeps code 0 and
        // so fails.
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }


    @Override
    public String toString() {
        return "EventResponse{" +
                "code=" + code +
                ", body='" + body + '\'' +
                ", throwable=" + throwable +
                '}';
    }
}
