/*
 * Keeps one resend manager per identifier, each owning a MsgResendTask that sends its messages.
 * getInstance creates or reuses the manager, init starts the task once, and sendMsg starts the
 * task if needed before queueing the message.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue;

import static com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.MsgAutoResendConstant.MSG_QUEUE_RESEND_TAG;

import android.content.Context;

import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MsgQueueManager {
    private static volatile Map<String, MsgQueueManager> mInstanceMap = new ConcurrentHashMap<>();

    private static volatile String mIdentifier;

    private volatile boolean isInit = false;
    private MsgResendTask task;

    private MsgQueueManager(Context context, String identifier) {
        task = new MsgResendTask(context, identifier);
    }

    /**
     * Synchronized so two callers with the same new identifier cannot both create a manager; later
     * calls reuse the first manager and ignore their context argument.
     */
    public synchronized static MsgQueueManager getInstance(Context context, String identifier) {
        MsgQueueManager.mIdentifier = identifier;
        if (mInstanceMap.containsKey(identifier)) {
            return mInstanceMap.get(identifier);
        }
        MsgQueueManager temp = new MsgQueueManager(context, identifier);
        mInstanceMap.put(identifier, temp);
        return temp;
    }


    public void init() {
        if (!isInit) {
            SDKLog.i(MSG_QUEUE_RESEND_TAG, "MsgQueueManager init mIdentifier " + mIdentifier);
            isInit = true;
            task.start();
        }
    }

    /**
     * On the first call, starting before queueing loads the stored backlog before this message's
     * row is written, so the message is not queued twice.
     */
    public void sendMsg(Message message) {
        task.start();
        task.putTaskToQueue(message);
    }


}
