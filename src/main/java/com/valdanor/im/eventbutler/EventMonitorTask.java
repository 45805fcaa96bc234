/*
 * Hooks a monitor implements to see a message or broadcast queued, dispatched or dropped.
 */
package com.valdanor.im.eventbutler;

public abstract class EventMonitorTask {
    private boolean isCancel;

    public abstract void onBeforeEventExecute(Object msg);
    public abstract void onAfterEventExecute(Object msg);
    public abstract void onEventStart(Object msg);
    public abstract void onEventClear(Object msg);
}
