/*
 * Abstract version-listener base whose getDefault always returns null, supplying no default
 * instance.
 */
package app.config.callback;

import androidx.annotation.Nullable;

public abstract class ConfigVersionListener {

    @Nullable
    public static ConfigVersionListener getDefault() {
        return null;
    }
}
