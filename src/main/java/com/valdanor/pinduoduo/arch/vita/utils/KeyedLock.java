/*
 * Provides exclusive per-key locking across threads, reentrant for the thread that holds a key. A
 * shared map points each key at its newest semaphore, and each new acquirer waits on the semaphore
 * it replaced, so contenders queue in a chain. Each thread keeps its own hold counts, so releases
 * must happen on the acquiring thread. A null key is ignored.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;

// Per-key lock that is reentrant for the thread holding it.
public class KeyedLock<K> {
    private final ConcurrentMap<K, Semaphore> semaphores = new ConcurrentHashMap<>();

    /**
     * Per-thread map from each key to this thread's semaphore and hold count.
     */
    private final ThreadLocal<Map<K, LockHolder>> holdCounts = new ThreadLocal<Map<K, LockHolder>>() {
        @Override
        public Map<K, LockHolder> initialValue() {
            return newMap();
        }

        public Map<K, LockHolder> newMap() {
            return new HashMap<K, LockHolder>();
        }
    };

    /**
     * Example: A takes "x" and stores S1. B then stores S2, gets S1 back and blocks until A
     * releases S1.
     */
    public void acquire(K key) {
        if (key == null) {
            return;
        }

        LockHolder holder = holdCounts.get().get(key);
        if (holder == null) {
            Semaphore newSemaphore = new Semaphore(1);
            newSemaphore.acquireUninterruptibly();
            Semaphore previousSemaphore = semaphores.put(key, newSemaphore);
            if (previousSemaphore != null) {
                // Blocks until the previous holder releases its semaphore. The new semaphore is
                // already published, so later callers queue behind this one.
                previousSemaphore.acquireUninterruptibly();
            }

            holdCounts.get().put(key, new LockHolder(newSemaphore));
        } else {
            LockHolder.increment(holder);
        }
    }

    public void release2(K key) {
        if (key == null) {
            return;
        }

        LockHolder holder = holdCounts.get().get(key);
        if (holder != null) {
            // On the last release the semaphore is freed, waking the next waiter. remove(key,
            // value) drops the mapping only if it still points at this holder's semaphore, so a
            // waiter's newer entry survives.
            if (LockHolder.decrement(holder) == 0) {
                LockHolder.semaphoreOf(holder).release();
                semaphores.remove(key, LockHolder.semaphoreOf(holder));
                holdCounts.get().remove(key);
            }
        }
    }

    public void releaseAll(K[] keys) {
        if (keys == null) {
            return;
        }

        for (K key : keys) {
            release2(key);
        }
    }

    /**
     * Keys are taken in array order, so callers locking overlapping sets in different orders can
     * deadlock.
     */
    public void acquireAll(K[] keys) {
        if (keys == null) {
            return;
        }

        for (K key : keys) {
            acquire(key);
        }
    }

    public static class LockHolder {
        private final Semaphore semaphore;
        private int count;

        private LockHolder(Semaphore s) {
            this.semaphore = s;
            this.count = 1;
        }

        /**
         * Returns the count from before the increment.
         */
        public static int increment(LockHolder holder) {
            return holder.count++;
        }

        /**
         * Returns the count after the decrement; 0 means the key is fully released.
         */
        public static int decrement(LockHolder holder) {
            return --holder.count;
        }

        public static Semaphore semaphoreOf(LockHolder holder) {
            return holder.semaphore;
        }
    }
}
