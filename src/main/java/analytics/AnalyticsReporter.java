/*
 * Static front for analytics that sends events and values straight to the current Reporter when
 * enabled. cacheEntry stores descriptions per event, and flush replays them into the reporter
 * before flushing it.
 */
package analytics;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsReporter
{
    /**
     * This starts false, so until it is set every report and flush call is dropped; cacheEntry and
     * clear still work.
     */
    public static boolean enabled;

    public static Reporter reporter = new BufferedReporter();

    // 缓存的事件, flush 时一并上报
    public static HashMap<String, String> pendingEntries = new HashMap<>();


    public static void clear()
    {
        pendingEntries.clear();
        if ( reporter != null)
            reporter.clear();
    }

    public static void flush()
    {
        // flush does not empty pendingEntries, so cached entries are sent again on every later
        // flush until clear runs.
        if (!enabled || reporter == null)
            return;

        for (Map.Entry<String, String> entry : pendingEntries.entrySet()) {
            reporter.reportEvent(entry.getKey(), entry.getValue());
        }
        reporter.flush();
    }


    public static void reportValue(@NonNull String event, float value)
    {
        if (!enabled)
            return;

        if (reporter != null)
            reporter.reportValue(event, value);
    }

    public static void reportEvent(@NonNull String event, @NonNull String desc)
    {
        if (!enabled)
            return;

        if (reporter != null)
            reporter.reportEvent(event, desc);
    }

    public static void cacheEntry(@NonNull String event, @NonNull String desc)
    {
        // A repeated event key replaces its earlier description.
        pendingEntries.put(event, desc);
    }

}
