/*
 * Contract for a config store that loads raw bytes with a readiness callback, looks up values with
 * a fallback, parses bytes into a map, and clears.
 */
package app.config3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.config.newstartup.ReadyCallback;

import java.util.Map;

public interface ConfigSource {
    void load(@NonNull byte[] data, @NonNull ReadyCallback cb);
    void setEnabled(boolean enabled);

    @Nullable
    String getValue(@Nullable String key, @Nullable String defaut);
    @NonNull
    Map<String, String> parseMap(@NonNull byte[] data);
    void clear2();
}
