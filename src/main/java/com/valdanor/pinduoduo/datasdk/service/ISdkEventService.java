/*
 * Keeps a listener list per service and fans out add, update and delete events for items of type
 * T. Subclasses supply the log and business tags used in every log line and may add event kinds of
 * their own. The list is a CopyOnWriteArrayList, so a post loop iterates over a snapshot and does
 * not throw when another thread adds or removes a listener.
 */
package com.valdanor.pinduoduo.datasdk.service;

import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ISdkEventService<T> {
    /**
     * Protected so subclasses can iterate it for their extra events. The add method does not check
     * for duplicates, so a listener added twice receives each event twice.
     */
    protected List<EventListener<T>> eventListeners = new CopyOnWriteArrayList<>();

    public interface EventListener<T> {
        void onAdd(List<T> list);

        void onUpdate(List<T> list);

        void onDelete(List<T> list);
    }

    public abstract String getLogTag();

    public abstract String getBizTag();

    public void addEventListener(EventListener<T> eventListener) {
        // A null listener is dropped instead of stored, so the post loops never meet a null entry.
        if (eventListener == null) {
            return;
        }
        SDKLog.i(getLogTag(), "identifier: "+ getBizTag()+ " addEventListener:   " + eventListener.toString() + " eventListeners size:" + eventListeners.size());
        eventListeners.add(eventListener);
    }

    public void removeEventListener(EventListener<T> eventListener) {
        if (eventListener == null) {
            return;
        }
        SDKLog.i(getLogTag(), "identifier: "+ getBizTag() + " removeEventListener: " + eventListener.toString() + " eventListeners size:" + eventListeners.size());
        // List.remove(Object) removes only the first matching entry, so a listener added twice
        // needs two removals.
        eventListeners.remove(eventListener);
    }

    public void removeAllEventListener() {
        SDKLog.i(getLogTag(), "identifier: "+ getBizTag() + " removeEventListener:  eventListeners size:" + eventListeners.size());
        eventListeners.clear();
    }


    public void postAddedEvent(List<T> list) {
        // A null or empty list yields neither a log line nor any callback, so listeners never
        // receive an empty list.
        if (list == null || list.isEmpty()) {
            return;
        }
        SDKLog.i(getLogTag(),"identifier: "+ getBizTag() + " postAddedEvent: " + list.size());
        // Each listener gets the same list instance, in registration order.
        for (EventListener<T> eventListener : eventListeners) {
            eventListener.onAdd(list);
        }
    }

    public void postChangedEvent(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SDKLog.i(getLogTag(),"identifier: "+ getBizTag() + " postChangedEvent:  " + list.size());
        for (EventListener<T> eventListener : eventListeners) {
            eventListener.onUpdate(list);
        }
    }

    public void postDeletedEvent(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SDKLog.i(getLogTag(),"identifier: "+ getBizTag() + " postDeletedEvent: " + list.size());
        for (EventListener<T> eventListener : eventListeners) {
            eventListener.onDelete(list);
        }
    }
}
