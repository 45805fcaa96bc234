package com.valdanor.pinduoduo.datasdk.service.node;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.service.ISdkEventService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.List;

/**
 * Keeps the total unread count of one identifier and posts it whenever a conversation is added,
 * changed or deleted and the total moved.
 */
public class ConversationTotalUnreadNode {
    private static final String TAG = "ConversationTotalUnreadNode";

    private final String mIdentifier;
    private volatile int lastTotal = -1;
    private ISdkEventService.EventListener<Conversation> listener;

    public ConversationTotalUnreadNode(String identifier) {
        mIdentifier = identifier;
    }

    /**
     * Posts the current total and follows the conversation events from then on; a second call
     * only posts again.
     */
    public synchronized void init() {
        if (listener == null) {
            listener = new ISdkEventService.EventListener<Conversation>() {
                @Override
                public void onAdd(List<Conversation> list) {
                    refresh(false);
                }

                @Override
                public void onUpdate(List<Conversation> list) {
                    refresh(false);
                }

                @Override
                public void onDelete(List<Conversation> list) {
                    refresh(false);
                }
            };
            MsgSDK.getInstance(mIdentifier).getConvService().addEventListener(listener);
        }
        refresh(true);
    }

    public synchronized void logout() {
        if (listener != null) {
            MsgSDK.getInstance(mIdentifier).getConvService().removeEventListener(listener);
            listener = null;
        }
        lastTotal = -1;
    }

    private void refresh(boolean force) {
        int total = MsgSDK.getInstance(mIdentifier).getConvService().totalUnreadCount();
        if (!force && total == lastTotal) {
            return;
        }
        lastTotal = total;
        SDKLog.i(TAG, "%s total unread %d", mIdentifier, total);
        MsgSDK.getInstance(mIdentifier).getConvService().postUnreadChangedEvent(total);
    }
}
