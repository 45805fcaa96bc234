package app.diskcache;

import com.bumptech.glide.load.Key;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per cache key, so that two writes of the same key do not overlap; a lock is dropped
 * when no thread holds or waits for it.
 */
public class KeyLocker {

    private static class Entry {
        final ReentrantLock lock = new ReentrantLock();
        int users;
    }

    private final Map<Key, Entry> locks = new HashMap<>();

    public void acquire(Key key) {
        Entry entry;
        synchronized (this) {
            entry = locks.get(key);
            if (entry == null) {
                entry = new Entry();
                locks.put(key, entry);
            }
            entry.users++;
        }
        entry.lock.lock();
    }

    public void release(Key key) {
        Entry entry;
        synchronized (this) {
            entry = locks.get(key);
            if (entry == null || entry.users <= 0) {
                throw new IllegalStateException("release without acquire, key: " + key);
            }
            entry.users--;
            if (entry.users == 0) {
                locks.remove(key);
            }
        }
        entry.lock.unlock();
    }
}
