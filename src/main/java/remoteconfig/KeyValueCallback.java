/*
 * Declares onResult, which receives a key and a value that may each be null.
 */
package remoteconfig;

import androidx.annotation.Nullable;

public interface KeyValueCallback {
    void onResult(@Nullable String key, @Nullable String val);
}
