package com.valdanor.im.sdk.service;

import android.util.LongSparseArray;

import androidx.annotation.MainThread;

import com.valdanor.im.sdk.export.listener.AccountStatusChangeListener;
import com.valdanor.im.sdk.export.listener.MessagesListener;
import com.valdanor.im.sdk.export.listener.NotificationListener;
import com.valdanor.im.sdk.export.listener.SessionsListener;
import com.valdanor.im.sdk.export.listener.UnreadCountListener;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.contact.User;

import java.util.List;
import java.util.Map;

/**
 * 消息观察接口
 */
public interface ImObserverService extends ImService {
    /**
     * 监听账号信息的变化
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnAccountChangeListener(NotificationListener<Contact> listener);

    /**
     * 移除监听账号信息变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeOnAccountChangeListener(NotificationListener<Contact> listener);

    /**
     * 监听账号状态变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnAccountStatusChangeListener(AccountStatusChangeListener listener);

    /**
     * 移除账号状态变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeAccountStatusChangeListener(AccountStatusChangeListener listener);

    /**
     * 监听收到新消息的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnAllNewMessageListener(NotificationListener<List<Message>> listener);

    /**
     * 移除监听收到新消息的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeAllNewMessageListener(NotificationListener<List<Message>> listener);

    /**
     * 监听全部会话的未读消息数变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnSessionsUnreadCountChangeListener(NotificationListener<Map<String, Integer>> listener);

    /**
     * 移除全部会话的未读消息数变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeSessionsUnreadCountChangeListener(NotificationListener<Map<String, Integer>> listener);

    /**
     * 监听消息变化
     *
     * @param conversationId 想要监听消息变化的会话 ID
     * @param listener       监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnMessagesChangeListener(String conversationId, MessagesListener listener);

    /**
     * 移除消息变化的监听者
     *
     * @param conversationId 想要移除监听者的会话 ID
     * @param listener       监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeMessagesChangeListener(String conversationId, MessagesListener listener);

    /**
     * 监听会话的列表的变化
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnSessionsChangeListener(SessionsListener listener);

    /**
     * 移除会话列表变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeSessionsChangeListener(SessionsListener listener);

    /**
     * 监听全部会话的未读数变化
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnUnReadCountChangeListener(UnreadCountListener listener);

    /**
     * 监听全部会话的未读数变化
     *
     * @param listener     监听者传入的 listener
     * @param filterDelete 过滤删除会话后的未读数变化
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnUnReadCountChangeListener(UnreadCountListener listener, boolean filterDelete);

    /**
     * 移除全部会话的未读数变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeUnReadCountChangeListener(UnreadCountListener listener);

    /**
     * 监听首次同步状态变化
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnFirstSyncListener(NotificationListener<Boolean> listener);

    /**
     * 移除首次同步监听者
     *
     * @param listener 监听时传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeFirstSyncListener(NotificationListener<Boolean> listener);

    /**
     * 监听好友变化
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnUserChangeListener(NotificationListener<List<User>> listener);

    /**
     * 移除好友变化的监听者
     *
     * @param listener 监听时传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeUserChangeListener(NotificationListener<List<User>> listener);

    /**
     * 监听联系人变化
     *
     * @param uid      uid
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnUserChangeListener(String uid, NotificationListener<User> listener);

    /**
     * 移除联系人变化的监听者
     *
     * @param uid      uid
     * @param listener 监听时传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeUserChangeListener(String uid, NotificationListener<User> listener);

    /**
     * 监听已读消息的信息变化
     *
     * @param conversationId 要监听哪一个会话
     * @param listener       监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnReadInfoChangeListener(String conversationId, NotificationListener<LongSparseArray<Integer>> listener);

    /**
     * 移除已读消息的信息变化监听者
     *
     * @param conversationId 要监听哪一个会话
     * @param listener       监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeReadInfoChangeListener(String conversationId, NotificationListener<LongSparseArray<Integer>> listener);

    /**
     * 监听 PC 端在线状态的变化
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnPCOnlineStatusChangeListener(NotificationListener<Boolean> listener);

    /**
     * 移除 PC 端在线状态变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removePCOnlineStatusChangeListener(NotificationListener<Boolean> listener);

    /**
     * 监听消息同步超时
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnMessageSyncTimeoutListener(NotificationListener<Boolean> listener);

    /**
     * 移除消息同步超时的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeMessageSyncTimeoutListener(NotificationListener<Boolean> listener);

    /**
     * 监听群变化
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnGroupChangeListener(NotificationListener<Group> listener);

    /**
     * 移除在群变化的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeGroupChangeListener(NotificationListener<Group> listener);

    /**
     * 监听联系人同步完成
     *
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnContactSyncCompleteListener(NotificationListener<Void> listener);

    /**
     * 移除联系人同步完成的监听者
     *
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeContactSyncCompleteListener(NotificationListener<Void> listener);


    /**
     * 监听指定群的变化
     *
     * @param groupId 群的 id
     * @param listener 监听者传入的 listener
     * @return true 监听成功，false 监听失败
     */
    @MainThread
    boolean addOnGroupChangeListener(String groupId, NotificationListener<Group> listener);

    /**
     * 移除在群变化的监听者
     *
     * @param groupId 群的 id
     * @param listener 监听者传入的 listener
     * @return true 移除成功，false 移除失败
     */
    @MainThread
    boolean removeGroupChangeListener(String groupId, NotificationListener<Group> listener);

    /**
     * 是否正在首次同步
     *
     * @return true 首次同步中
     */
    boolean isFirstSyncing();
}
