package com.valdanor.pinduoduo.datasdk.sync;

import com.google.gson.JsonObject;

/**
 * Registered in SyncService under a push_type and handed that message's raw push_data.
 */
public interface IMessagePush {
    /**
     * 消息push
     *
     * @param pushData 消息内容
     */
    void onPush(JsonObject pushData);
}
