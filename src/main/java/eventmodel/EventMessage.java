package eventmodel;

/**
 * One tracking event waiting to be sent: its id, the domain (url) it goes to, its priority and
 * importance, its encoded payload and when it happened.
 */
public class EventMessage {
    private final String logId;
    private final String url;
    private final int priority;
    private final String data;
    private final long time;
    private final int importance;

    public EventMessage(String logId, String url, int priority, String data, long time, int importance) {
        this.logId = logId;
        this.url = url;
        this.priority = priority;
        this.data = data;
        this.time = time;
        this.importance = importance;
    }

    public String getLogId() {
        return logId;
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }

    public String getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public int getImportance() {
        return importance;
    }
}
