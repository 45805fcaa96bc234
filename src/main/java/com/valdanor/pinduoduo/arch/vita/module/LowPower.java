package com.valdanor.pinduoduo.arch.vita.module;

/**
 * The app's low-power state: file work is paused while it holds.
 */
public interface LowPower {
    interface Listener {
        void onLowPowerChanged(boolean lowPower);
    }

    boolean isLowPower();

    void setAppLowPower(boolean lowPower);

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
