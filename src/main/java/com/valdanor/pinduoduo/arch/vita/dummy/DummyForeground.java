/*
 * Always reports the app as in the foreground; listener registration and setForeground are
 * ignored, so listeners are never notified and the answer never changes.
 */
package com.valdanor.pinduoduo.arch.vita.dummy;

import com.valdanor.pinduoduo.arch.vita.IForeground;

public class DummyForeground implements IForeground {
    @Override
    public boolean isForeground() {
        return true;
    }

    @Override
    public void addListener(Listener listener) {

    }

    @Override
    public void removeListener(Listener listener) {

    }

    @Override
    public void setForeground(boolean isForeground) {

    }
}
