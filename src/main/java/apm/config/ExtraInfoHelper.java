package apm.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Default implementations for {@link ThrowableInfoSource}.
 */
public final class ExtraInfoHelper {

    /**
     * Returns the source's general extra info; the throwable is not used.
     */
    @Nullable
    public static Map getExtraInfo(ThrowableInfoSource source, @NonNull Throwable throwable) {
        // Every throwable gets the same map, and getThrowableExtras on the source is never
        // consulted.
        return source.extraInfo();
    }

    /**
     * No extra info by default.
     */
    @Nullable
    public static Map getDefaultExtraInfo(ThrowableInfoSource source) {
        // Ignores the source and always yields null.
        return null;
    }
}
