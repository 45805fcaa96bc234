/*
 * Connects legacy Inbox receivers to Titan push dispatch. Registering maps an inbox type to a biz
 * type, stores the inbox by that biz type, and registers one shared PushHandler for it. An
 * incoming push is looked up by biz type, turned into an InboxMessage carrying the old inbox type,
 * and passed to that inbox.
 */
package com.valdanor.basiccomponent.titan.push;

import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.inbox.Inbox;
import com.valdanor.basiccomponent.titan.inbox.InboxMessage;
import com.valdanor.core.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class InboxPushOld2NewCompat {
    private static final String TAG = "InboxPushOld2NewCompat";

    /**
     * Holds one inbox per biz type; a later registration for the same biz type replaces the
     * earlier inbox.
     */
    private static ConcurrentHashMap<Integer, Inbox> bizTypeInboxMap = new ConcurrentHashMap<>();
    private static PushHandler pushHandler = new PushHandler();

    public static void registerInbox(int inboxType, Inbox inbox) {
        Logger.i(TAG, "registerInbox type:%d, inbox:%s", inboxType, inbox);
        // A null inbox is rejected before any map entry or handler is added.
        if (inbox == null) {
            Logger.e(TAG, "registerInbox type:%d, but inbox null", inboxType);
            return;
        }

        int bizType = PushTypeMap.inboxType2BizType(inboxType);
        bizTypeInboxMap.put(bizType, inbox);
        Titan.registerTitanPushHandler(bizType, pushHandler);
    }

    /**
     * The inbox argument is only logged. Whatever inbox is mapped for the biz type is removed, and
     * TitanPushDispatcher is asked to unregister all handlers for that biz type.
     */
    public static void unregisterInbox(int inboxType, Inbox inbox) {
        Logger.i(TAG, "unregisterInbox type:%d, inbox:%s", inboxType, inbox);
        int bizType = PushTypeMap.inboxType2BizType(inboxType);
        bizTypeInboxMap.remove(bizType);
        TitanPushDispatcher.unregisterAllHandler(bizType);
    }

    public static class PushHandler implements ITitanPushHandler {
        @Override
        public boolean handleMessage(TitanPushMessage msg) {
            if (msg == null) {
                return false;
            }

            // Returns false when no inbox is registered for the biz type, so the message is not
            // delivered.
            Inbox inbox = bizTypeInboxMap.get(msg.bizType);
            if (inbox == null) {
                Logger.e(TAG, "handleMessage type:%d, but inbox null", msg.bizType);
                return false;
            }

            InboxMessage inboxMessage = new InboxMessage();
            // 需要翻译老inboxType
            int inboxType = PushTypeMap.bizType2InboxType(msg.bizType);
            // A positive type is set only when the reverse mapping succeeds; otherwise the type
            // keeps InboxMessage's default and the message is still delivered.
            if (inboxType > 0) {
                inboxMessage.setType(inboxType);
            } else {
                Logger.e(TAG, "handleMessage type:%d, bizType:%d not found", inboxType, msg.bizType);
            }
            inboxMessage.setSubType(msg.subBizType);
            // Offset is fixed at -1L for every converted push.
            inboxMessage.setOffset(-1L);
            inboxMessage.setContent(msg.msgBody);

            inbox.didReceiveMessage(inboxMessage);
            return true;
        }

        /**
         * Private, so the static field holds the only instance.
         */
        private PushHandler() {
        }
    }
}
