package pool;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;

/**
 * A small pool of reusable objects: acquire takes a pooled one (or creates one), release resets
 * it and keeps it for the next acquire, up to a fixed number.
 */
public abstract class ObjectPool<T> {
    private static final int DEFAULT_MAX_SIZE = 32;

    private final ArrayDeque<T> pool = new ArrayDeque<>();
    private final int maxSize;

    public ObjectPool() {
        this(DEFAULT_MAX_SIZE);
    }

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }

    @NonNull
    public abstract T create();

    public abstract void reset(@NonNull T data);

    @NonNull
    public T acquire() {
        T data;
        synchronized (pool) {
            data = pool.pollFirst();
        }
        return data != null ? data : create();
    }

    public void release(@NonNull T data) {
        reset(data);
        synchronized (pool) {
            if (pool.size() < maxSize) {
                pool.addFirst(data);
            }
        }
    }
}
