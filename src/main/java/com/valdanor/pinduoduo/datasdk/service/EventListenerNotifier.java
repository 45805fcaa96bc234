/*
 * Three static hooks, for added, deleted and updated lists on an event listener, each taking a raw
 * List; every body is empty, so the calls have no effect.
 */
package com.valdanor.pinduoduo.datasdk.service;

import java.util.List;

public final class EventListenerNotifier<T> {
    public static void notifyAdded(ISdkEventService.EventListener listener,
                                      List tList) {
    }

    public static void notifyDeleted(ISdkEventService.EventListener listener,
                                 List tList) {
    }

    public static void notifyUpdated(ISdkEventService.EventListener listener,
                                       List tList) {
    }
}
