/*
 * Static unread-update hook for a conversation listener; its empty body means a call has no
 * effect.
 */
package com.valdanor.pinduoduo.datasdk.service;

public final class ConvEventNotifier<T> {
    public static void notifyUnreadUpdate(ISdkConvEventService.ConvEventListener listener,
                                          int totalUnread) {
    }
}
