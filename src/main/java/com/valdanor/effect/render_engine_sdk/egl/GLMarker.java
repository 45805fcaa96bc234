package com.valdanor.effect.render_engine_sdk.egl;

/**
 * Marks the GL context the effect engine renders on.
 */
public interface GLMarker {
    void markCurrent();

    boolean isCurrent();
}
