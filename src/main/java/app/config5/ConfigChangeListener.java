/*
 * Callback interface taking a key, a value and inWhitch, all nullable.
 */
package app.config5;

import androidx.annotation.Nullable;

public interface ConfigChangeListener {

    void onConfigChanged(@Nullable String key, @Nullable String value, @Nullable String inWhitch);
}
