/*
 * Callbacks for the screen turning on, turning off, and being unlocked.
 */
package com.valdanor.im.app;

public interface ScreenStateListener {

    void onScreenOn();

    void onScreenOff();

    void onScreenUnlock();
}
