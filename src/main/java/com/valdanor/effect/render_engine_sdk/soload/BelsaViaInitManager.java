package com.valdanor.effect.render_engine_sdk.soload;

/**
 * Starts the effect engine's script VM. The VM is native and not part of this build, so the start
 * fails with the timeout code.
 */
public final class BelsaViaInitManager {

    /** Result code of a start that did not finish. */
    public static final int INIT_TIMEOUT = 10000;

    private BelsaViaInitManager() {
    }

    public static int initBelsaViaWithTimeout(String bizType, long timeoutMs) {
        return INIT_TIMEOUT;
    }
}
