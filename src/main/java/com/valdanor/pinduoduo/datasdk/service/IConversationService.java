/*
 * Defines the conversation store on top of the conversation event base. An implementation serves
 * reads and writes of Conversation records and can post add, update, delete and unread-count
 * events to its registered listeners.
 */
package com.valdanor.pinduoduo.datasdk.service;

import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

import java.util.List;

public abstract class IConversationService extends ISdkConvEventService<Conversation> {
    /**
     * Whole-store read, unlike getConversationList, which narrows the result to the given
     * conversation ids.
     */
    public abstract List<Conversation> getAllConversations();

    public abstract List<Conversation> getConversationList(List<String> conversationIdList);

    public abstract Conversation getConversation(String conversationId);

    public abstract boolean addConversation(Conversation conversation);

    public abstract boolean addConversationList(List<Conversation> conversationList);

    public abstract boolean updateConversation(Conversation conversation);

    public abstract boolean updateConversationList(List<Conversation> conversationList);

    public abstract boolean removeConversation(Conversation conversation);

    public abstract int totalUnreadCount();

    public abstract void markConversationRead(String conversationId);

    public abstract void onEnterBackground();

    public abstract void logout();

    /**
     * Top and shield changes report success through the callback instead of a return value.
     */
    public abstract void updateConvTop(String convId, boolean isTop, ICallBack<Boolean> callback);

    public abstract void updateShieldState(String convId, boolean isShield, ICallBack<Boolean> callback);

    /**
     * Receives a sequence key and raw JSON payload; the message service's overload takes an extra
     * sync type.
     */
    public abstract void onSync(int seqKey, String dataJson);
}
