package com.valdanor.im.lifecycle;

/*
 * App state listener
 */
public interface AppStateListener {
    /**
     * Called on the main thread, once per foreground/background switch.
     */
    void onEnterBackground();
    void onEnterForeground();
}
