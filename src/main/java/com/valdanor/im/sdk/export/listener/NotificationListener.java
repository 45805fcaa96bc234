/*
 * Generic callback that receives one notification, whose type the implementer chooses.
 */
package com.valdanor.im.sdk.export.listener;

public interface NotificationListener<T> {
    void onNotification(T notification);
}
