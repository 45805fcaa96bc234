/*
 * Holds outgoing messages in an in-memory queue backed by temp-database rows through
 * MsgSaveToTempDB. init reloads stored rows into the queue, put writes a row and then enqueues,
 * poll takes a message without waiting, and removeMsgFromTempDB deletes a row once the message has
 * been handled.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.node;

import static com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.MsgAutoResendConstant.MSG_QUEUE_RESEND_TAG;

import android.content.Context;
import android.util.Log;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MsgCacheQueue {
    private Context mContext;
    private String identifier;
    private LinkedBlockingQueue<Message> blockingQueue = new LinkedBlockingQueue<>();
    private MsgSaveToTempDB saveToDB;

    public MsgCacheQueue(Context context, String identifier) {
        this.mContext = context;
        this.identifier = identifier;
        this.saveToDB = new MsgSaveToTempDB(context, identifier);
    }

    public void init() {
        List<Message> msgList = saveToDB.initMsgList();
        for (Message message : msgList) {
            try {
                blockingQueue.put(message);
            } catch (InterruptedException e) {
                SDKLog.e(MSG_QUEUE_RESEND_TAG, "init " + Log.getStackTraceString(e));
            }
        }
    }

    public boolean put(Message e) {
        try {
            // Saving before enqueueing means no runner can poll, and then delete the row of, a
            // message whose row is not yet written. The queue is unbounded, so put does not block.
            // False comes back only on interruption, with the row already saved.
            saveToDB.saveMsg(e);
            blockingQueue.put(e);
            return true;
        } catch (InterruptedException ex) {
            SDKLog.e(MSG_QUEUE_RESEND_TAG, "put " + Log.getStackTraceString(ex));
        }
        return false;
    }

    /**
     * Returns null at once when empty, which is what ends each runner's loop.
     */
    public Message poll() {
        return blockingQueue.poll();
    }

    public void removeMsgFromTempDB(TempMessagePO tempMessagePO) {
        saveToDB.removeMsg(tempMessagePO);
    }

}
