package eventmodel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The events of one domain in arrival order, oldest first. Iteration walks a copy, so the queue
 * may change meanwhile.
 */
public class EventQueue implements Iterable<EventMessage> {
    private final LinkedList<EventMessage> events = new LinkedList<>();

    public synchronized int size() {
        return events.size();
    }

    /**
     * Adds the event unless one with its id is queued already.
     */
    public synchronized void addEvent(EventMessage event) {
        if (!hasEvent(event)) {
            events.addLast(event);
        }
    }

    public synchronized void appendEvent(EventMessage event) {
        events.addLast(event);
    }

    public synchronized boolean hasEvent(EventMessage event) {
        String id = event.getLogId();
        for (EventMessage queued : events) {
            if (queued == event || (id != null && id.equals(queued.getLogId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the count oldest events.
     */
    public synchronized void removeHead(int count) {
        for (int i = 0; i < count && !events.isEmpty(); i++) {
            events.removeFirst();
        }
    }

    /**
     * Drops the count newest events.
     */
    public synchronized void removeExcess(int count) {
        for (int i = 0; i < count && !events.isEmpty(); i++) {
            events.removeLast();
        }
    }

    public synchronized void removeByIds(List<String> logIds) {
        Set<String> ids = new HashSet<>(logIds);
        events.removeIf(event -> ids.contains(event.getLogId()));
    }

    public synchronized void clearAll() {
        events.clear();
    }

    @Override
    public synchronized Iterator<EventMessage> iterator() {
        return new ArrayList<>(events).iterator();
    }
}
