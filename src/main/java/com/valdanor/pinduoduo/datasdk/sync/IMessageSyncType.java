/*
 * Push-type codes that SyncService compares against a push message's push_type.
 */
package com.valdanor.pinduoduo.datasdk.sync;

public interface IMessageSyncType {

    /**
     * 收到push消息进行消息拉取
     */
    int SYNC = 1;
    /**
     * 收到push消息直接解析
     */
    int PUSH = 2;
}
