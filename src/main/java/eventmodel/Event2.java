package eventmodel;

/**
 * An event as the event center hands it to a domain.
 */
public class Event2 extends EventMessage {

    public Event2(String logId, String url, int priority, String data, long time, int importance) {
        super(logId, url, priority, data, time, importance);
    }
}
