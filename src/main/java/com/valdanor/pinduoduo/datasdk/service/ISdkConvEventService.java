/*
 * Extends the generic event base with an unread-count event that reaches only listeners
 * implementing ConvEventListener.
 */
package com.valdanor.pinduoduo.datasdk.service;

import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

public abstract class ISdkConvEventService<T> extends ISdkEventService<T> {
    public interface ConvEventListener<T> extends EventListener<T> {
        void onUnreadUpdate(int totalUnread);
    }

    public void postUnreadChangedEvent(int totalUnread) {
        SDKLog.i(getLogTag(), "identifier: "+ getBizTag() +" postUnreadChangedEvent:  " + totalUnread);
        for (EventListener<T> eventListener : eventListeners) {
            // Plain EventListener entries share the list but are skipped here, so they never see
            // unread updates.
            if (eventListener instanceof ConvEventListener) {
                ((ConvEventListener) eventListener).onUnreadUpdate(totalUnread);
            }
        }
    }
}
