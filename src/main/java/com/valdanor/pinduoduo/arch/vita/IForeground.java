package com.valdanor.pinduoduo.arch.vita;

/**
 * Whether the app is in the foreground, and changes of it.
 */
public interface IForeground {
    interface Listener {
        void onForegroundChanged(boolean isForeground);
    }

    boolean isForeground();

    default boolean isBackground() {
        return !isForeground();
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setForeground(boolean isForeground);
}
