/*
 * Static code-sync-finished hook for a message listener; its empty body means a call has no
 * effect.
 */
package com.valdanor.pinduoduo.datasdk.service;

public final class MessageEventNotifier<T> {
    public static void notifyCodeSyncFinished(
            ISdkMessageEventService.MessageEventListener listener) {
    }
}
