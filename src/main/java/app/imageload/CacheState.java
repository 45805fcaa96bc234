/*
 * Holds shared static flags and counters; isActive is true only after initialization and before
 * destruction.
 */
package app.imageload;

public class CacheState {
    public static volatile boolean initialized = false;
    public static volatile boolean destroyed = false;
    public static int pendingCount = 0;
    public static int completedCount = 0;

    public static boolean isActive() {
        return initialized && !destroyed;
    }
}
