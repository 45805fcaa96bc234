package com.valdanor.effect.render_engine_sdk.egl;

/**
 * Told on the GL thread when its EGL context is ready and when the thread stops.
 */
public interface GLThreadListener {
    void onGLThreadCreated();

    void onGLThreadStop();
}
