/*
 * Callback that receives an unread count as a boxed Integer, which may be null.
 */
package com.valdanor.im.sdk.export.listener;

public interface UnreadCountListener {
    void onReceive(Integer unreadCount);
}
