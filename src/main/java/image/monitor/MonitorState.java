/*
 * A process-wide switch, off by default, and a shared counter, both atomic so any thread can read
 * or update them.
 */
package image.monitor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MonitorState {
    public static final AtomicBoolean enabled = new AtomicBoolean(false); //默认关闭
    public static final AtomicInteger counter = new AtomicInteger(0);

    public static boolean isEnabled() {
        return enabled.get();
    }
}
