/*
 * Drains a persisted queue of outgoing messages on background threads, sending each one and
 * recording the outcome. start loads stored messages into the MsgCacheQueue once and launches a
 * NotBlockMsgTask. putTaskToQueue stores and queues a message and launches another runner. Each
 * runner polls until the queue is empty, sends through MsgSendToRemote, updates status and
 * conversation through MessageUpdateNode, then deletes the message's temp-database row.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue;

import static com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.MsgAutoResendConstant.MSG_QUEUE_RESEND_TAG;

import android.content.Context;

import com.valdanor.pinduoduo.datasdk.dbOrm.dao.TempMessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.node.message.MessageUpdateNode;
import com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.node.MsgCacheQueue;
import com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.node.MsgSendToRemote;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

public class MsgResendTask {

    private volatile boolean isStarted = false;
    private volatile String mIdentifier = "";
    private volatile Context mContext;
    private MsgCacheQueue cacheQueue;

    public MsgResendTask(Context context, String identifier) {
        this.mContext = context;
        this.mIdentifier = identifier;
        cacheQueue = new MsgCacheQueue(mContext, mIdentifier);
    }

    private void startTasks() {
        cacheQueue.init();
        SDKLog.i(MSG_QUEUE_RESEND_TAG, "MsgResendTask startTasks identifier " + mIdentifier);
        ThreadPoolProxy.getInstance().executeOnSubThreadDefault(SubThreadBiz.ChatMSQueue, "MsgResendTask#startTasks", new NotBlockMsgTask(cacheQueue, mContext, mIdentifier));
    }

    /**
     * Each call launches a new runner, so several may drain the same queue at once; each poll
     * hands a message to only one of them. The result is false whether or not the put succeeded.
     */
    public boolean putTaskToQueue(Message message) {
        synchronized (this) {
            cacheQueue.put(message);
            ThreadPoolProxy.getInstance().executeOnSubThreadDefault(SubThreadBiz.ChatMSQueue, "MsgResendTask#putTaskToQueue", new NotBlockMsgTask(cacheQueue, mContext, mIdentifier));
            return false;
        }
    }

    /**
     * Guarded by isStarted, so the backlog is loaded and the first runner launched only once per
     * task, however often start is called.
     */
    public void start() {
        synchronized (this) {
            if (!isStarted) {
                isStarted = true;
                startTasks();
            }
        }
    }

    /**
     * Runner that ends as soon as the queue is empty rather than waiting; messages queued later
     * are handled by the runner putTaskToQueue launches with them.
     */
    public static class NotBlockMsgTask implements Runnable {
        private MsgCacheQueue cache;
        private MessageUpdateNode messageUpdateNode;
        private TempMessageDAOImpl tempMessageDAO;
        private MsgSendToRemote sendToRemote;
        private Context mContext;
        private String innerIdentifier;

        public NotBlockMsgTask(MsgCacheQueue cacheQueue, Context context, String identifier) {
            this.cache = cacheQueue;
            this.messageUpdateNode = new MessageUpdateNode(context, identifier);
            this.tempMessageDAO = new TempMessageDAOImpl(context, identifier);
            this.sendToRemote = new MsgSendToRemote(identifier);
            mContext = context;
            innerIdentifier = identifier;
        }

        @Override
        public void run() {
            SDKLog.i(MSG_QUEUE_RESEND_TAG, "sendMessage start identifier " + innerIdentifier);
            while (true) {
                Message message = cache.poll();
                if (message == null) {
                    break;
                }
                MsgSendToRemote.MsgResponse response = sendToRemote.sendMsg(message);
                // A message found deleted locally gets no status update, though its temp row is
                // still removed below. Otherwise the server-updated copy gets status 1, and the
                // original gets status 2 when no new message came back, including after a timeout.
                if (response.errType != MsgSendToRemote.ERROR_TYPE_MESSAGE_DELETED) {
                    if (response.newMsg != null) {
                        response.newMsg.setStatus(1);
                        messageUpdateNode.updateMsgRefreshConv(response.newMsg);
                    } else {
                        message.setStatus(2);
                        messageUpdateNode.updateMsgRefreshConv(message);
                    }
                }
                // The temp row is removed after every attempt, whatever the outcome, so the
                // message is not reloaded on the next start; the row is found by local id.
                TempMessagePO tempMessagePO = tempMessageDAO.listMsgByLocalId(message.getId());
                cache.removeMsgFromTempDB(tempMessagePO);
            }
        }
    }

}
