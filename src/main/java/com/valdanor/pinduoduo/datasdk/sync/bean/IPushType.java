/*
 * Four integer constants, numbered 1 to 4, that name the kinds of push message.
 */
package com.valdanor.pinduoduo.datasdk.sync.bean;

public interface IPushType {
    int TYPE_NOTIFY = 1;
    int TYPE_NOTIFY_DATA = 2;
    int TYPE_SYSTEM_EVENT = 3;
    int TYPE_NOTIFY_BATCH = 4;

}
