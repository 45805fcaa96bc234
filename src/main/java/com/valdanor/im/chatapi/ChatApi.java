/*
 * Chat-service entry point that callers get from InterfaceFactory, keyed by the ChatApi class.
 * Most methods have default bodies that return an empty list, null, or false, or that do nothing,
 * so callers must handle those results when a method is not overridden. The two abstract methods
 * deliver their results through an ApiEventListener instead of a return value.
 */
package com.valdanor.im.chatapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.base.BaseInterface;
import com.valdanor.im.base.InterfaceFactory;
import com.valdanor.im.chatapi.model.MessageForwardRequest;
import com.valdanor.im.chatapi.model.message.ChatMessageListResponse;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.kuaituantuan.data.service.KttConvInfo;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatApi extends BaseInterface {
    private static final String TAG = "ChatApi";

    /**
     * Looks up the implementation registered in InterfaceFactory for this class. What happens when
     * none is registered depends on the factory.
     */
    public static ChatApi getApiImpl() {
        return InterfaceFactory.get().getInterface(ChatApi.class);
    }

    /**
     * Empty so that subclasses need no setup of their own.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Abstract, so every implementation must supply it. The list of strings arrives through the
     * listener, not as a return value.
     */
    public abstract void getKttQuietUserNoList(String masterUid, ApiEventListener<List<String>> listener);

    /**
     * 获取某个会话类型的所有聊天会话
     * @return 会话列表
     */
    @NonNull
    public List<SessionModel> getAllConversation(Message.ChatType chatType) {
        // By default a new empty list is returned for every chat type, which matches the @NonNull
        // contract.
        return new ArrayList<>();
    }

    /**
     * 获取所有的聊天会话
     * @return 会话列表
     */
    @Nullable
    public List<SessionModel> getAllConversation() {
        // Marked @Nullable even though the default returns an empty list, so callers should still
        // null-check results from overriding code.
        return new ArrayList<>();
    }

    public abstract void getFavoriteConvList(ApiEventListener<List<KttConvInfo>> listener);

    public Intent getChatDetailPageIntent(Context context, SessionModel sessionModel) {
        // Returns null unless overridden, so check the result before starting an activity with it.
        return null;
    }

    public Intent getChatDetailPageIntent(Context context, SessionModel sessionModel, long localId) {
        return null;
    }

    /**
     * By default the passed Intent is ignored and null is returned.
     */
    public Intent getChatDetailPageIntent(Context context, SessionModel sessionModel, long localId, Intent intent) {
        return null;
    }

    public void navToChatDetailPage(Activity activity, Contact contact) {
    }

    public boolean navToChatDetailPage(Context context, SessionModel sessionModel, long localId) {
        // Returning false means the base implementation did not navigate.
        return false;
    }
    public boolean navToChatDetailPage(Context context, SessionModel sessionModel) {
        return false;
    }
    public boolean navToChatDetailPage(Context context, Conversation conv) {
        return false;
    }

    /**
     * The callback may be null, and the default body never calls it.
     */
    public void navToCustomerChatPage(Context context, String sessionId, String clientID, String sourceStr, @Nullable ApiEventListener<Void> callback) {
    }

    /**
     * 会话转发
     * @param request 入参
     */
    public void navToSelectSessionPage(Context context, MessageForwardRequest request) {

    }

    @Nullable
    public ChatMessageListResponse getMessage(String localId) {
        // Returns null unless overridden.
        return null;
    }
}
