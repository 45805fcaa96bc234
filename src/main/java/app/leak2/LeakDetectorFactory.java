package app.leak2;

import androidx.annotation.Nullable;

/**
 * Creates the native detector that the hooks report to.
 */
public interface LeakDetectorFactory {

    void createDetector(@Nullable LeakConfig config);
}
