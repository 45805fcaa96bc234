package event.cache;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.event.entity.Event;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The most recent events dispatched in this process, newest last.
 */
public class EventCache {
    private static final int MAX_SIZE = 100;

    private final LinkedList<Event> events = new LinkedList<>();

    public static class Holder {
        public static final EventCache instance = new EventCache();
    }

    public static EventCache getInstance() {
        return Holder.instance;
    }

    public synchronized void cacheEvent(@NonNull Event event) {
        events.addLast(event);
        while (events.size() > MAX_SIZE) {
            events.removeFirst();
        }
    }

    @NonNull
    public synchronized List<Event> getRecentEvents() {
        return new ArrayList<>(events);
    }
}
