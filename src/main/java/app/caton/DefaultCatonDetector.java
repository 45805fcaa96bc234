/*
 * Fetches every answer from CatonPlugin's config on each call, so config changes take effect at
 * once, and sends detected stalls to MainStackLogger.
 */
package app.caton;

import androidx.annotation.Nullable;

public class DefaultCatonDetector implements CatonDetector {

    @Override
    public boolean isMainThreadEnabled() {
        return CatonPlugin.getInstance().getConfig().isCatonEnabled();
    }

    @Override
    public boolean isStackReportEnabled() {
        return CatonPlugin.getInstance().getConfig().isStackEnabled();
    }

    @Override
    public boolean onCatonDetected(@Nullable String mainStackTrace, long costMs) {
        // Returns whatever MainStackLogger returns, which is true for any input.
        return MainStackLogger.logMainStackTrace(this, mainStackTrace, costMs);
    }

    @Override
    public int getIntervalMs() {
        // The interval is the config's maximum duration, not a separate setting.
        return CatonPlugin.getInstance().getConfig().getMaxDurationMs();
    }
}
