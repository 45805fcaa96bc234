package com.valdanor.pinduoduo.bridge;

import androidx.annotation.NonNull;

/**
 * The host's side of the config bridge, injected into {@link BridgeServiceHolder}: whether the
 * bridge runs, which keys it must not serve, and a one-time activation.
 */
public interface BridgeService {
    void activateOnce();

    boolean isKeyBlocked(@NonNull String key);

    boolean isEnabled();
}
