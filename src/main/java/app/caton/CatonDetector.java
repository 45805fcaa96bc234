/*
 * Defines the hooks a main-thread stall detector uses: switches, a report callback and an
 * interval.
 */
package app.caton;

import androidx.annotation.Nullable;

public interface CatonDetector {

    boolean isMainThreadEnabled();

    boolean isStackReportEnabled();

    boolean onCatonDetected(@Nullable String mainStackTrace, long cost);

    int getIntervalMs();
}
