/*
 * Extends ImObserverService with the internal side of event delivery. Getters return the
 * registered listener sets for each kind of event, matching notify methods take that event's
 * payload, and setters record contact, message and first-sync progress. Listener sets for one
 * group, one user, one conversation's messages or one conversation's read info are looked up by
 * gid, uid or cid. The rest are global. Of the progress flags, only the message flag can be read
 * back here, through isSyncingMessage.
 */
package com.valdanor.im.sdk.service.inner;

import android.util.LongSparseArray;

import com.valdanor.im.sdk.export.listener.AccountStatusChangeListener;
import com.valdanor.im.sdk.export.listener.MessagesListener;
import com.valdanor.im.sdk.export.listener.NotificationListener;
import com.valdanor.im.sdk.export.listener.SessionsListener;
import com.valdanor.im.sdk.export.listener.UnreadCountListener;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.Session;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.im.sdk.service.ImObserverService;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 观察者 监听 功能
 */
public interface ObserverService extends ImObserverService {

    Set<SessionsListener> getSessionsChangeListeners();

    Set<UnreadCountListener> getUnreadCountChangeListeners();

    Set<NotificationListener<Void>> getContactSyncCompleteListeners();

    Set<NotificationListener<Group>> getGroupChangeListeners(String gid);

    Set<NotificationListener<Group>> getAllGroupsChangeListeners();

    Set<MessagesListener> getMessagesChangeListeners(String gid);

    Set<NotificationListener<List<User>>> getAllUsersChangeListeners();

    Set<NotificationListener<Contact>> getAccountChangeListeners();

    Set<NotificationListener<Boolean>> getPcOnlineStatusChangeListeners();

    Set<NotificationListener<User>> getUserChangeListeners(String uid);

    Set<NotificationListener<List<Message>>> getAllNewMessagesListeners();

    Set<AccountStatusChangeListener> getAccountStatusChangeListeners();

    /**
     * LongSparseArray maps primitive long keys to Integer values without boxing the keys.
     */
    Set<NotificationListener<LongSparseArray<Integer>>> getReadInfoChangeListeners(String cid);

    Set<NotificationListener<Boolean>> getFirstSyncListeners();

    Set<NotificationListener<Boolean>> getMessageSyncTimeoutListeners();

    Set<NotificationListener<Map<String, Integer>>> getSessionUnreadCountChangeListeners();

    void notifySessionsChangeListeners(List<Session> sessions);

    void notifyUnreadCountChangeListeners(int unreadCount);

    void notifyContactSyncCompleteListeners();

    /**
     * Takes only the Group and no gid, unlike getGroupChangeListeners, so any lookup of per-group
     * listeners has to start from the group object.
     */
    void notifyGroupChangeListeners(Group group);

    void notifyMessagesChangeListeners(String gid, List<Message> messages);

    void notifyUsersChangeListeners(List<User> users);

    void notifyAccountChangeListeners(Contact contact);

    void notifyPCOnlineStatusChangeListeners(boolean isPcOnLine);

    void notifyAllNewMessagesListeners(List<Message> messages);

    void notifyAccountStatusChangeListeners(AccountStatusChangeListener.Type accountStatusChangeType);

    void notifyReadInfoChangeListeners(String cid, LongSparseArray<Integer> readTime);

    void notifyFirstSyncListeners(boolean isFirst);

    /**
     * Takes the same isFirst flag as notifyFirstSyncListeners, and its listeners also receive a
     * Boolean.
     */
    void notifyMessageSyncTimeoutListeners(boolean isFirst);

    /**
     * Has no matching listener getter in this interface.
     */
    void notifyMessageSyncCompleteListeners();

    void notifySessionUnreadCountChangeListeners(Map<String, Integer> unreadCountMap);

    void setSyncingContact(boolean syncing);

    void setSyncingMessage(boolean syncing);

    boolean isSyncingMessage();

    void setFirstSyncing(boolean syncing);
}
