package com.valdanor.effect.render_engine_sdk.egl;

/**
 * Remembers the thread whose GL context the engine was marked on.
 */
public class GLManagerImpl implements GLMarker {
    private volatile Thread glThread;

    @Override
    public void markCurrent() {
        glThread = Thread.currentThread();
    }

    @Override
    public boolean isCurrent() {
        return glThread == Thread.currentThread();
    }
}
