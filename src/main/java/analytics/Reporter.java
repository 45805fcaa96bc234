/*
 * Analytics sink: events and values go in, flush emits them and clear drops them.
 */
package analytics;

import androidx.annotation.NonNull;

public interface Reporter
{
    void flush();

    void reportEvent(@NonNull String event, @NonNull String desc);
    void reportValue(@NonNull String event, float value);

    void clear();
}
