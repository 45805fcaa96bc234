/*
 * Looks up a remote configuration string by key, given a default.
 */
package app.effect2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ConfigurationProvider {
    @Nullable
    String getConfiguration(@NonNull String key, @Nullable String defVal);
}
