/*
 * Reports screen on, screen off and unlock events to a single ScreenStateListener. begin stores
 * the listener, registers a receiver for the three system broadcasts on the given context, then
 * reports the current on or off state once from PowerManager. unregisterListener removes the
 * receiver and must follow begin.
 */
package com.valdanor.im.uikit.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import apm.file.SensitiveApiGuard;

/**
 * 屏幕状态的监听
 */
public class ScreenListener {

    private final Context mContext;
    private final ScreenBroadcastReceiver mScreenReceiver;
    /**
     * The receiver reads this on every broadcast, so a later begin call sends events to the new
     * listener.
     */
    private ScreenStateListener mScreenStateListener;

    public interface ScreenStateListener {
        void onResume();

        void onScreenOn();

        void onScreenOff();
    }

    public ScreenListener(Context context) {
        this.mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * get screen state
     */
    private void getScreenState() {
        // Only on or off is reported here; the unlocked state gets no initial callback, and
        // nothing is reported while no listener is set.
        PowerManager manager = (PowerManager) SensitiveApiGuard.getSystemServiceByName(mContext, Context.POWER_SERVICE);
        if (manager.isScreenOn()) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            // 灭屏时走这里
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }


    /**
     * start listen ScreenBroadcastReceiver
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * start listen for screen state
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        registerListener();
        // 初始获取屏幕的状态
        getScreenState();
    }

    /**
     * stop listening for screen state
     */
    public void unregisterListener() {
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered, so call this only after begin.
        mContext.unregisterReceiver(mScreenReceiver);
    }

    /** screen state broadcast
     */
    public class ScreenBroadcastReceiver extends BroadcastReceiver {

        /**
         * Holds the action of the most recent broadcast.
         */
        private String action = null;

        private ScreenBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_USER_PRESENT maps to onResume; any other action is ignored.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {// 开屏
                mScreenStateListener.onScreenOn();

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                mScreenStateListener.onScreenOff();

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                mScreenStateListener.onResume();
            }
        }

    }

}
