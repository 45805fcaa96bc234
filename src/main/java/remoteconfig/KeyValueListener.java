/*
 * Declares onChanged, which is called with a key and a value that may each be null.
 */
package remoteconfig;

import androidx.annotation.Nullable;

public interface KeyValueListener {
    void onChanged(@Nullable String key, @Nullable String val);
}
