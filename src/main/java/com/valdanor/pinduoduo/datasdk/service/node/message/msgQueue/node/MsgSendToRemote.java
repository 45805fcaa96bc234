/*
 * Sends one queued message to the server synchronously, with a small bounded retry. repeat posts
 * the work to a chat thread, where the message is prepared, checked to still exist locally, and
 * sent over HTTP. The calling thread waits on a CountDownLatch for the first callback or a
 * timeout. The outcome comes back in a MsgResponse holding either a new message or an error type.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.node;

import static com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.MsgAutoResendConstant.MSG_QUEUE_RESEND_TAG;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.MsgSendHttpCall;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MsgSendToRemote {
    private static final String TAG = "MsgSendToRemote";
    /**
     * Error type repeat reports when the message no longer exists locally; the runner then skips
     * the status update.
     */
    public static final int ERROR_TYPE_MESSAGE_DELETED = 3;

    private String mIdentifier;

    public MsgSendToRemote(String identifier) {
        this.mIdentifier = identifier;
    }

    /**
     * A null message fails straight away; otherwise the result of msg.prepare is logged and passed
     * on unchanged.
     */
    private void prepare(String identifier, Message msg, ICallBack<Message> callBack){
        if(msg == null) {
            callBack.onError("msg empty", null);
            return;
        }
        msg.prepare(identifier, new ICallBack<Message>() {
            @Override
            public void onSuccess(Message message) {
                SDKLog.i(MSG_QUEUE_RESEND_TAG, "onSuccess prepare msg id is " + message.getId());
                callBack.onSuccess(message);
            }

            @Override
            public void onError(String errMessage, Object extra) {
                SDKLog.i(MSG_QUEUE_RESEND_TAG, "onError prepare msg id is " + msg.getId());
                callBack.onError(errMessage, extra);
            }
        });
    }

    private MsgResponse repeat(Message message){
        SDKLog.i(MSG_QUEUE_RESEND_TAG, "repeat msg id is " + message.getId() + " identifier " + mIdentifier);
        // The count of one doubles as a done flag: each callback returns early once it is zero, so
        // only the first outcome is written to response.
        CountDownLatch latch = new CountDownLatch(1);
        MsgResponse response = new MsgResponse();
        ThreadPoolProxy.getInstance().post(ThreadBiz.Chat, "MsgSendToRemote#repeat", () -> {
            prepare(mIdentifier, message, new ICallBack<Message>(){
                @Override
                public void onError(String errMessage, Object extra) {
                    if (latch.getCount() != 1) {
                        return;
                    }
                    // Error type 2 marks a failed prepare; since it is not 1, sendMsg does not
                    // retry it.
                    response.errType = 2;
                    latch.countDown();
                }

                @Override
                public void onSuccess(Message msg) {
                    if (latch.getCount() != 1) {
                        return;
                    }

                    // The message is looked up again by local id after preparing, so one deleted
                    // meanwhile is reported rather than sent.
                    Message message = MsgSDK.getInstance(mIdentifier).getMsgService().getMessage(msg.getId());
                    if (message == null) {
                        response.errType = ERROR_TYPE_MESSAGE_DELETED;
                        SDKLog.i(MSG_QUEUE_RESEND_TAG, "onError send msg localId is " + msg.getId() + " message deleted ");
                        latch.countDown();
                        return;
                    }

                    MsgSendHttpCall.sendToRemote(msg, mIdentifier, new ICallBack<MsgSendHttpCall.Response>() {
                        @Override
                        public void onError(String errMessage, Object extra) {
                            if (latch.getCount() != 1) {
                                return;
                            }
                            // The HTTP error type is passed through when extra is an Integer, else
                            // 0; only 1 makes sendMsg retry.
                            response.errType = extra instanceof Integer ? (int) extra : 0;
                            SDKLog.i(MSG_QUEUE_RESEND_TAG, "onError send msg localId is " + msg.getId() + " errMessage " + errMessage);
                            latch.countDown();
                        }

                        @Override
                        public void onSuccess(MsgSendHttpCall.Response results) {
                            if (latch.getCount() != 1) {
                                return;
                            }
                            // The server's message id, timestamp and signature are copied onto the
                            // prepared message, which becomes newMsg.
                            msg.setMsgId(results.msgId);
                            msg.setTime(results.ts);
                            msg.getMessageExt().signature = results.signature;
                            response.newMsg = msg;
                            SDKLog.i(MSG_QUEUE_RESEND_TAG, "onSuccess send msg localId is " + msg.getId() + " msg msgId is " + msg.getMsgId());
                            latch.countDown();
                        }
                    });
                }
            });
        });

        try {
            boolean success = latch.await(200000L, TimeUnit.MILLISECONDS);
            if (!success) {
                // Counting down after a timeout makes any late callback return early, so the
                // response is returned with its defaults, errType 0 and no newMsg.
                latch.countDown();
                SDKLog.i(MSG_QUEUE_RESEND_TAG, "sendMessage timeout msg localId is " + message.getId());
            }
        } catch (InterruptedException ex) {
            SDKLog.e(MSG_QUEUE_RESEND_TAG, "sendMessage InterruptedException error msg localId is " + message.getId());
        }
        return response;
    }

    // Tries up to three times, retrying only while the error type is 1.
    public MsgResponse sendMsg(Message message) {
        // Example: errType 1 on the first try and success on the second returns the second
        // response with newMsg set; errType 2 on the first try returns it at once.
        MsgResponse msgResponse = repeat(message);
        if (msgResponse.newMsg != null) {
            return msgResponse;
        }
        if (msgResponse.errType != 1) {
            return msgResponse;
        }
        msgResponse = repeat(message);
        if (msgResponse.newMsg != null) {
            return msgResponse;
        }
        if (msgResponse.errType != 1) {
            return msgResponse;
        }
        msgResponse = repeat(message);
        return msgResponse;
    }

    /**
     * Volatile because a chat-thread callback writes these fields while the sending thread reads
     * them after the latch.
     */
    public static class MsgResponse {
        public volatile int errType;
        public volatile Message newMsg;
    }
}
