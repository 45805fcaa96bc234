/*
 * Adds a code-sync-finished event to the generic event base, delivered only to listeners that
 * implement MessageEventListener.
 */
package com.valdanor.pinduoduo.datasdk.service;

import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

public abstract class ISdkMessageEventService<T> extends ISdkEventService<T> {
    public interface MessageEventListener<T> extends EventListener<T> {
        void codeSyncFinished();
    }

    public void postCodeSyncFinishedEvent() {
        SDKLog.i(getLogTag(), "identifier: "+ getBizTag() +" postCodeSyncFinishedEvent  ");
        for (EventListener<T> eventListener : eventListeners) {
            // Carries no payload and skips no empty case, so each post at least writes a log line,
            // even with no listeners attached.
            if (eventListener instanceof MessageEventListener) {
                ((MessageEventListener) eventListener).codeSyncFinished();
            }
        }
    }
}
