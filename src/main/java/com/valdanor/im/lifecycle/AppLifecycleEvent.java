/*
 * Immutable event that records whether the app has switched to the background (true) or the
 * foreground (false).
 */
package com.valdanor.im.lifecycle;

/**
 * 应用前后台切换事件
 *
 * */
public class AppLifecycleEvent {
    private boolean isBackground;

    public AppLifecycleEvent(boolean isBackground){
        this.isBackground = isBackground;
    }

    public boolean isBackground() {
        return isBackground;
    }
}
