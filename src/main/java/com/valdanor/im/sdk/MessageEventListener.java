/*
 * Receives add, delete and update batches of SDK messages for one session id and forwards the ones
 * that involve that id. Each batch keeps only messages whose recipient, sender or conversation id
 * equals sid; the kept messages are converted by SubMessageCreator.fromList and passed to
 * notifyMessagesChangeListeners under sid. Deletions go out through the same change call, with
 * each message's status set to DELETED first, so observers get one channel for all three kinds of
 * change.
 */
package com.valdanor.im.sdk;

import android.text.TextUtils;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.submsg.SubMessageCreator;
import com.valdanor.im.sdk.service.inner.ObserverService;
import com.valdanor.im.sdk.utils.CollectionUtils;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.ISdkEventService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageEventListener implements ISdkEventService.EventListener<Message> {
    private static final String TAG = "MessageEventListener";
    /**
     * Relies on ImServices returning an ObserverService, the type that provides
     * notifyMessagesChangeListeners.
     */
    private static final ObserverService sObserverService = ((ObserverService) ImServices.getObserverService());

    private final String sid;

    public MessageEventListener(String sid) {
        this.sid = sid;
    }

    @Override
    public void onAdd(List<Message> list) {
        Log.i(TAG, "onAdd, list.size:%s", list.size());
        notifySessionMessageChanged(list);
    }

    @Override
    public void onDelete(List<Message> list) {
        Log.i(TAG, "onDelete, list.size:%s", list.size());
        // 对外以deleted状态通知
        for (Message msg : list) {
            msg.setStatus(com.valdanor.im.sdk.model.Message.Status.DELETED.getVal());
        }
        notifySessionMessageChanged(list);
    }

    @Override
    public void onUpdate(List<Message> list) {
        Log.i(TAG, "onUpdate, list.size:%s", list.size());
        notifySessionMessageChanged(list);
    }

    private void notifySessionMessageChanged(List<Message> list) {
        if (CollectionUtils.isEmpty(list)) {
            Log.i(TAG, "notifySessionMessageChanged, list is empty");
            return;
        }

        // Every matching branch assigns sid, so the map only ever holds that one key and each
        // batch sends at most one notification.
        Map<String, List<Message>> sessionMsgListMap = new HashMap<>();
        String msgSid;
        for (Message message : list) {
            Log.i(TAG, "notifySessionMessageChanged, from:%s, to:%s, sid:%s",
                    message.getFromUniqueId(), message.getToUniqueId(), sid);


            // Any single match keeps the message, e.g. from=sid and to=other is kept, while a
            // message where none of the three ids equals sid is dropped.
            if (TextUtils.equals(message.getToUniqueId(), sid)) {
                msgSid = sid;
            } else if (TextUtils.equals(message.getFromUniqueId(), sid)) {
                msgSid = sid;
            } else if (TextUtils.equals(message.getMessageExt().convId, sid)) {
                msgSid = sid;
            } else {
                // 不属于自己的会话通知，此时不进行处理。
                continue;
            }

            List<Message> sessionMsgList = sessionMsgListMap.get(msgSid);
            if (sessionMsgList == null) {
                sessionMsgList = new ArrayList<>();
                sessionMsgListMap.put(msgSid, sessionMsgList);
            }
            sessionMsgList.add(message);
        }

        for (String sessionId : sessionMsgListMap.keySet()) {
            notifySessionMessageChanged(sessionId, sessionMsgListMap.get(sessionId));
        }
    }

    private void notifySessionMessageChanged(String sid, List<Message> list) {
        // Never true for lists built above, since a list is only created when a message is added
        // to it.
        if (CollectionUtils.isEmpty(list)) {
            Log.i(TAG, "notifySessionMessageChanged, sid:%s, list is empty", sid);
            return;
        }

        Log.i(TAG, "notifySessionMessageChanged, sid:%s, list.size:%s", sid, list.size());
        sObserverService.notifyMessagesChangeListeners(sid, SubMessageCreator.fromList(list));
    }
}
