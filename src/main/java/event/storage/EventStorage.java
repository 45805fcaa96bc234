/*
 * Static facade that forwards every event persistence call to one lazily created
 * EventStorageService. getService uses double-checked locking on the volatile field. It first
 * tries a no-argument instance of the class held in ServiceLocator's listenerClass and falls back
 * to ServiceCreator.create when that class is null or instantiation throws. After the first
 * successful call the same instance is reused without locking. saveEvent and cacheEvent make the
 * same call. deleteEvent reduces an event to deleteByKey with its log id.
 */
package event.storage;

import android.util.Pair;

import androidx.annotation.RestrictTo;

import eventmodel.EventMessage;

import com.valdanor.pinduoduo.event.annotation.PriorityDef;

import event.tracking.ServiceLocator;

import java.util.List;
import java.util.Set;

import service.ServiceCreator;

/**
 * Note: This class wraps an actual implementation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EventStorage {
    /**
     * Written only inside the synchronized block and read first without locking, so volatile is
     * needed for other threads to see a fully built instance.
     */
    public static volatile EventStorageService service;

    public static EventStorageService getService() {
        // Fast path once the service exists. The lock is taken only while it is still null.
        if (service != null) {
            return service;
        }
        synchronized (EventStorage.class) {
            // Rechecked under the lock so two racing first callers build only one instance.
            if (service == null) {
                Class<?> clz = ServiceLocator.getService().listenerClass;
                if (clz != null) {
                    try {
                        // Any failure here, including a class that does not implement
                        // EventStorageService (ClassCastException), is printed and leaves service
                        // null for the fallback below.
                        service = (EventStorageService) clz.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached when no listener class is registered or its construction failed.
                if (service == null) {
                    service = ServiceCreator.create(EventStorageService.class);
                }
            }
        }
        return service;
    }

    public static void saveEvent(EventMessage event) {
        getService().saveEvent(event);
    }

    public static void deleteByKeys(List<String> keys) {
        getService().deleteByKeys(keys);
    }

    public static void deleteByName(String apmName) {
        getService().deleteByName(apmName);
    }

    public static List<? extends EventMessage> queryEvents(String apmName, @PriorityDef int priority, int offset, int limit) {
        return getService().queryEvents(apmName, priority, offset, limit);
    }

    public static int getCount() {
        return getService().getCount();
    }

    public static Set<Pair<String, Integer>> getEntries() {
        return getService().getEntries();
    }

    /**
     * Writes a new event as soon as it is queued, so it survives a crash before its batch is sent.
     */
    public static void cacheEvent(EventMessage event) {
        // Same underlying call as saveEvent.
        getService().saveEvent(event);
    }

    public static void removeEvent(EventMessage event) {
        getService().removeEvent(event);
    }

    public static void removeOldest(int needTrim) {
        getService().removeOldest(needTrim);
    }

    public static void deleteEvent(EventMessage event) {
        // The event's log id is used as the storage key, so an event with a different log id than
        // when it was saved is not matched.
        getService().deleteByKey(event.getLogId());
    }
}
