package apm.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Interface for sources that can provide throwable-specific extra diagnostic info.
 */
public interface ThrowableInfoSource {

    /**
     * Retrieves the additional information associated with the given throwable.
     */
    @Nullable
    Map<String, String> getThrowableExtras(@NonNull Throwable throwable);

    /**
     * Retrieves additional information not tied to a throwable.
     */
    @Nullable
    Map<String, String> extraInfo();
}
