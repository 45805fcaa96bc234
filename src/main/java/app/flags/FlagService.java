/*
 * Contract behind FlagGate's static helpers: per-key enabled and forced checks, plus global
 * debug-mode and switch states.
 */
package app.flags;

import androidx.annotation.NonNull;

public interface FlagService {
    boolean isEnabled(@NonNull String flagKey);

    boolean isForced(@NonNull String flagKey);

    boolean isDebugMode();

    boolean isSwitchOn();
}
