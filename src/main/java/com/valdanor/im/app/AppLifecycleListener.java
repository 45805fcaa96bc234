/*
 * Callbacks fired when the app moves between background and foreground.
 */
package com.valdanor.im.app;

public interface AppLifecycleListener {

    /***
     * 进入后台时触发
     */
    void onBackground();

    /***
     * 进入前台时触发
     */
    void onForeground();
}
