/*
 * Holds a named integer counter and an enabled flag in separate atomics, so threads can read, set
 * or increment them without locking; increment does not check the flag.
 */
package app.counter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带名称的计数器, 原子性操作
 */
public class NamedCounter {

    public final String name;
    public final AtomicInteger count;
    public final AtomicBoolean enabled;


    public NamedCounter(String name) {
        this.name = name;
        this.count = new AtomicInteger(0);
        this.enabled = new AtomicBoolean(true);
    }

    public int getCount() {
        return count.get();
    }

    public void setCount(int v) {
        count.set(v);
    }

    /**
     * Wraps to Integer.MIN_VALUE past Integer.MAX_VALUE.
     */
    public void increment() {
        count.incrementAndGet();
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

}
