/*
 * Callback interface receiving a key and a value, either possibly null.
 */
package app.config5;

import androidx.annotation.Nullable;

public interface ConfigStatListener {
    void onConfigStat(@Nullable String key, @Nullable String value);
}
