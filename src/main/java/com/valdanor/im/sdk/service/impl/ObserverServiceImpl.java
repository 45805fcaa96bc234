package com.valdanor.im.sdk.service.impl;

import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.valdanor.im.logger.Log;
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
import com.valdanor.im.sdk.service.inner.ObserverService;
import com.valdanor.im.sdk.thread.ThreadPool;
import com.valdanor.im.sdk.utils.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import app.im.task.ImTasks;

/**
 * Keeps every listener registry for the IM SDK and delivers notifications by posting them to the
 * given handler. Each notify that has something to deliver makes one post per listener group, so
 * callbacks run on the handler's thread and never inside the notify call.
 */
public class ObserverServiceImpl implements ObserverService
{
    private static final String TAG = "ObserverServiceImpl";

    private final Handler handler;

    private boolean pcOnlineStatus;
    /**
     * Volatile because it is written at the end of a contact sync and read when a listener
     * registers. It goes from false to true once and is never reset in this class.
     */
    private volatile boolean firstSyncContactComplete;

    public ObserverServiceImpl(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Volatile for the same reason: it is read when a listener registers and by isFirstSyncing.
     */
    private volatile boolean firstSyncing; // 是否正在第一次同步

    private boolean syncingMessage; // 是否正在同步消息

    /**
     * The last total unread count notified, handed to a listener that asks for it on registration.
     */
    private volatile int unreadCount;

    /**
     * Keyed by session id, with one set per session. Sets are created on demand and the keys are
     * never removed.
     */
    private final Map<String, Set<MessagesListener>> messagesChangeListeners = new HashMap<>();

    private final Map<String, Set<NotificationListener<Group>>> groupChangeListeners = new HashMap<>();

    /**
     * Listeners for every group, kept apart from the sets per gid below. Both kinds fire for a
     * change to a single group.
     */
    private final Set<NotificationListener<Group>> allGroupChangeListeners = new HashSet<>();

    private final Map<String, Set<NotificationListener<User>>> userChangeListeners = new HashMap<>();

    /**
     * Listeners in this set receive the whole changed list at once. Listeners per uid below
     * receive one user each.
     */
    private final Set<NotificationListener<List<User>>> allUserChangeListeners = new HashSet<>();

    /**
     * Read receipts per session. The sparse array passed to these listeners is never null or
     * empty.
     */
    private final Map<String, Set<NotificationListener<LongSparseArray<Integer>>>> readInfoChangeListeners = new HashMap<>();

    private final Set<SessionsListener> sessionsChangeListeners = new HashSet<>();

    private final Set<NotificationListener<Map<String, Integer>>> sessionUnreadCountChangeListeners = new HashSet<>();

    private final Set<UnreadCountListener> unreadCountChangeListeners = new HashSet<>();

    private final Set<AccountStatusChangeListener> accountStatusChangeListeners = new HashSet<>();

    private final Set<NotificationListener<Void>> contactSyncCompleteListeners = new HashSet<>();

    private final Set<NotificationListener<Boolean>> messageSyncTimeoutListeners = new HashSet<>();

    private final Set<NotificationListener<List<Message>>> allNewMessageListeners = new HashSet<>();

    private final Set<NotificationListener<Boolean>> firstSyncListeners = new HashSet<>();

    private final Set<NotificationListener<Boolean>> pcOnlineStatusChangeListeners = new HashSet<>();

    private final Set<NotificationListener<Contact>> accountChangeListeners = new HashSet<>();

    @Override
    public boolean addOnAccountChangeListener(NotificationListener<Contact> listener){
        return accountChangeListeners.add(listener);
    }

    @Override
    public boolean removeOnAccountChangeListener(NotificationListener<Contact> listener){
        return accountChangeListeners.remove(listener);
    }

    @Override
    public Set<NotificationListener<Contact>> getAccountChangeListeners(){
        // The internal set itself is returned, so callers that change it change the registrations.
        return accountChangeListeners;
    }

    @Override
    public void notifyAccountChangeListeners(Contact contact){
        Set<NotificationListener<Contact>> listeners = getAccountChangeListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        // The set is read when the posted runnable runs, not when notify is called. A listener
        // added or removed in between is included or left out accordingly.
        handler.post(() ->
        {
            for (NotificationListener<Contact> listener : new HashSet<>(listeners))
            {
                listener.onNotification(contact);
            }
        });
    }

    @Override
    public boolean addOnAccountStatusChangeListener(AccountStatusChangeListener listener)
    {
        return accountStatusChangeListeners.add(listener);
    }

    @Override
    public Set<AccountStatusChangeListener> getAccountStatusChangeListeners()
    {
        return accountStatusChangeListeners;
    }

    @Override
    public boolean addOnAllNewMessageListener(NotificationListener<List<Message>> listener)
    {
        return getAllNewMessagesListeners().add(listener);
    }

    @Override
    public Set<NotificationListener<List<Message>>> getAllNewMessagesListeners()
    {
        return allNewMessageListeners;
    }

    @Override
    public boolean addOnContactSyncCompleteListener(NotificationListener<Void> listener)
    {
        boolean result = getContactSyncCompleteListeners().add(listener);
        // Once the first contact sync has finished, a new listener is caught up at once. The
        // replay goes through the shared notify, so every registered listener, not only the new
        // one, gets another callback.
        if (firstSyncContactComplete)
        {
            notifyContactSyncCompleteListeners();
        }
        return result;
    }

    @Override
    public boolean addOnFirstSyncListener(NotificationListener<Boolean> listener)
    {
        boolean result = getFirstSyncListeners().add(listener);
        // The current first-sync state is always replayed on registration. As above, every
        // registered listener receives it again, and it arrives later on the handler thread.
        notifyFirstSyncListeners(firstSyncing);
        return result;
    }

    @Override
    public boolean addOnGroupChangeListener(String gid, NotificationListener<Group> listener)
    {
        return getGroupChangeListeners(gid).add(listener);
    }

    @Override
    public boolean addOnGroupChangeListener(NotificationListener<Group> listener)
    {
        return getAllGroupsChangeListeners().add(listener);
    }

    @Override
    public boolean addOnMessageSyncTimeoutListener(NotificationListener<Boolean> listener)
    {
        return getMessageSyncTimeoutListeners().add(listener);
    }

    @Override
    public boolean addOnMessagesChangeListener(String sessionId, MessagesListener listener)
    {
        return getMessagesChangeListeners(sessionId).add(listener);
    }

    @Override
    public boolean addOnPCOnlineStatusChangeListener(NotificationListener<Boolean> listener)
    {
        if (listener == null)
        {
            return false;
        }
        // The listener is called at once on the caller's thread with the current status, not
        // through the handler, and before it is added. It gets this call even when it was already
        // registered and add returns false.
        listener.onNotification(pcOnlineStatus);
        return getPcOnlineStatusChangeListeners().add(listener);
    }

    @Override
    public boolean addOnReadInfoChangeListener(String sessionId, NotificationListener<LongSparseArray<Integer>> listener)
    {
        return getReadInfoChangeListeners(sessionId).add(listener);
    }

    @Override
    public boolean addOnSessionsChangeListener(SessionsListener listener)
    {
        return sessionsChangeListeners.add(listener);
    }

    @Override
    public boolean addOnSessionsUnreadCountChangeListener(NotificationListener<Map<String, Integer>> listener)
    {
        return getSessionUnreadCountChangeListeners().add(listener);
    }


    @Override
    public boolean addOnUnReadCountChangeListener(UnreadCountListener listener)
    {
        // By default, registration gives no immediate callback.
        return addOnUnReadCountChangeListener(listener, false);
    }

    @Override
    public boolean addOnUnReadCountChangeListener(UnreadCountListener listener, boolean notifyNow)
    {
        // The add result is returned no matter whether an immediate notify was asked for.
        boolean result = unreadCountChangeListeners.add(listener);
        if (notifyNow)
        {
            // Delivery first goes through the single pool and is then posted to the handler, so
            // the callback still runs on the handler thread and only after that pool task has run.
            ThreadPool.INSTANCE.getSinglePool().submit(() -> {
                handler.post(() -> listener.onReceive(unreadCount));
            });
        }
        return result;
    }

    @Override
    public boolean addOnUserChangeListener(String uid, NotificationListener<User> listener)
    {
        return getUserChangeListeners(uid).add(listener);
    }

    @Override
    public boolean addOnUserChangeListener(NotificationListener<List<User>> listener)
    {
        return getAllUsersChangeListeners().add(listener);
    }

    @Override
    public Future addToSinglePool(Runnable runnable) {
        return ImTasks.submitToSinglePool(this, runnable);
    }

    @Override
    public Future addToUnlimitedPool(Runnable runnable) {
        return ImTasks.submitToUnlimitedPool(this, runnable);
    }


    @Override
    public Set<NotificationListener<User>> getUserChangeListeners(String uid)
    {
        // Missing keys get a new empty set that is stored in the map, so the returned set is live
        // and adding to it registers a listener. Any uid, including null or one never seen, gets
        // an entry. Lookups from remove or notify create entries too, and the shown code never
        // deletes them.
        Set<NotificationListener<User>> listenerSet = userChangeListeners.get(uid);
        if (listenerSet == null)
        {
            listenerSet = new HashSet<>();
            userChangeListeners.put(uid, listenerSet);
        }
        return listenerSet;
    }

    @Override
    public Set<NotificationListener<List<User>>> getAllUsersChangeListeners()
    {
        return allUserChangeListeners;
    }

    @Override
    public Set<NotificationListener<Group>> getAllGroupsChangeListeners()
    {
        return allGroupChangeListeners;
    }

    @Override
    public Set<NotificationListener<Void>> getContactSyncCompleteListeners()
    {
        return contactSyncCompleteListeners;
    }

    @Override
    public Set<NotificationListener<Boolean>> getFirstSyncListeners()
    {
        return firstSyncListeners;
    }

    @Override
    public Set<NotificationListener<Group>> getGroupChangeListeners(String gid)
    {
        Set<NotificationListener<Group>> listenerSet = groupChangeListeners.get(gid);
        if (listenerSet == null)
        {
            listenerSet = new HashSet<>();
            groupChangeListeners.put(gid, listenerSet);
        }
        return listenerSet;
    }

    @Override
    public Set<NotificationListener<Boolean>> getMessageSyncTimeoutListeners()
    {
        return messageSyncTimeoutListeners;
    }

    @Override
    public Set<MessagesListener> getMessagesChangeListeners(String sessionId)
    {
        Set<MessagesListener> listenerSet = messagesChangeListeners.get(sessionId);
        if (listenerSet == null)
        {
            listenerSet = new HashSet<>();
            messagesChangeListeners.put(sessionId, listenerSet);
        }
        return listenerSet;
    }

    @Override
    public Set<NotificationListener<Boolean>> getPcOnlineStatusChangeListeners()
    {
        return pcOnlineStatusChangeListeners;
    }

    @Override
    public Set<NotificationListener<LongSparseArray<Integer>>> getReadInfoChangeListeners(String sessionId)
    {
        Set<NotificationListener<LongSparseArray<Integer>>> listenerSet = readInfoChangeListeners.get(sessionId);
        if (listenerSet == null)
        {
            listenerSet = new HashSet<>();
            readInfoChangeListeners.put(sessionId, listenerSet);
        }
        return listenerSet;
    }

    @Override
    public Set<NotificationListener<Map<String, Integer>>> getSessionUnreadCountChangeListeners()
    {
        return sessionUnreadCountChangeListeners;
    }

    @Override
    public Set<SessionsListener> getSessionsChangeListeners()
    {
        return sessionsChangeListeners;
    }

    @Override
    public Set<UnreadCountListener> getUnreadCountChangeListeners()
    {
        return unreadCountChangeListeners;
    }

    @Override
    public boolean isFirstSyncing()
    {
        return firstSyncing;
    }

    @Override
    public boolean isSyncingMessage()
    {
        return syncingMessage;
    }

    @Override
    public void notifyAccountStatusChangeListeners(AccountStatusChangeListener.Type type)
    {
        Set<AccountStatusChangeListener> listeners = getAccountStatusChangeListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        handler.post(() ->
        {
            for (AccountStatusChangeListener listener : new HashSet<>(listeners))
            {
                listener.onChange(type);
            }
        });
    }

    @Override
    public void notifyAllNewMessagesListeners(List<Message> newMessages)
    {
        // A null or empty list is never delivered, so listeners never receive an empty batch.
        if (CollectionUtils.isEmpty(newMessages))
        {
            return;
        }
        Set<NotificationListener<List<Message>>> listeners = getAllNewMessagesListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        handler.post(() ->
        {
            for (NotificationListener<List<Message>> listener : new HashSet<>(listeners))
            {
                listener.onNotification(newMessages);
            }
        });
    }

    @Override
    public void notifyContactSyncCompleteListeners()
    {
        Set<NotificationListener<Void>> listeners = getContactSyncCompleteListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        handler.post(() ->
        {
            for (NotificationListener<Void> listener : new HashSet<>(listeners))
            {
                // The payload type is Void, so null is the only value that can be passed.
                listener.onNotification(null);
            }
        });
    }

    @Override
    public void notifyFirstSyncListeners(boolean syncing)
    {
        Set<NotificationListener<Boolean>> listeners = getFirstSyncListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        handler.post(() ->
        {
            for (NotificationListener<Boolean> listener : new HashSet<>(listeners))
            {
                listener.onNotification(syncing);
            }
        });
    }

    @Override
    public void notifyGroupChangeListeners(Group group)
    {
        // Groups without a gid are dropped entirely, including for listeners registered for all
        // groups, because the per-group lookup needs the key.
        if (group == null || group.getGid() == null)
        {
            return;
        }
        // notify all listeners
        if (!getAllGroupsChangeListeners().isEmpty())
        {
            // Listeners for all groups are posted first, before listeners for this gid. Handler
            // posts run in order, so that is also the order in which they are called.
            handler.post(() ->
            {
                // The set is fetched again when the runnable runs, which gives the same live set
                // as the check above.
                for (NotificationListener<Group> listener : new HashSet<>(getAllGroupsChangeListeners()))
                {
                    listener.onNotification(group);
                }
            });
        }
        // notify this group's listeners
        Set<NotificationListener<Group>> groupListenerSet = getGroupChangeListeners(group.getGid());
        if (!groupListenerSet.isEmpty())
        {
            handler.post(() ->
            {
                for (NotificationListener<Group> listener : new HashSet<>(groupListenerSet))
                {
                    listener.onNotification(group);
                }
            });
        }
    }

    @Override
    public void notifyMessageSyncCompleteListeners()
    {
    }

    @Override
    public void notifyMessageSyncTimeoutListeners(boolean timeOut)
    {
        Set<NotificationListener<Boolean>> listeners = getMessageSyncTimeoutListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        handler.post(() ->
        {
            for (NotificationListener<Boolean> listener : new HashSet<>(listeners))
            {
                listener.onNotification(timeOut);
            }
        });
    }

    @Override
    public void notifyMessagesChangeListeners(String sessionId, List<Message> messages)
    {
        // Empty batches are dropped before the lookup, so no entry is created for this session id
        // in that case.
        if (CollectionUtils.isEmpty(messages))
        {
            return;
        }
        Set<MessagesListener> listeners = getMessagesChangeListeners(sessionId);
        if (listeners.isEmpty())
        {
            return;
        }
        // Each message is logged on the calling thread before delivery is queued.
        for (Message msg: messages) {
            Log.i(TAG, "notifyMessagesChangeListeners sid: %s, mid: %d, msid: %d", sessionId, msg.getMid(), msg.getLocalSortId());
        }
        handler.post(() ->
        {
            for (MessagesListener listener : new HashSet<>(listeners))
            {
                listener.onReceive(sessionId, messages);
            }
        });

    }

    @Override
    public void notifyPCOnlineStatusChangeListeners(boolean status)
    {
        // Repeated reports of the same status are dropped. The stored value starts false, so an
        // initial report of false notifies no one.
        if (this.pcOnlineStatus == status)
        {
            return;
        }
        // The status is stored even when no listener is registered, so a listener added later
        // still receives the latest value when it registers.
        this.pcOnlineStatus = status;
        Log.i(TAG, "notifyPCOnlineStatusChangeListeners:" + status);
        Set<NotificationListener<Boolean>> listeners = getPcOnlineStatusChangeListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        handler.post(() ->
        {
            for (NotificationListener<Boolean> listener : new HashSet<>(listeners))
            {
                listener.onNotification(status);
            }
        });
    }

    @Override
    public void notifyReadInfoChangeListeners(String sessionId, LongSparseArray<Integer> readInfoArray)
    {
        // An empty array is not delivered. The size check only runs after the null check has
        // passed.
        if (readInfoArray == null || readInfoArray.size() == 0)
        {
            return;
        }
        Set<NotificationListener<LongSparseArray<Integer>>> listeners = getReadInfoChangeListeners(sessionId);
        if (listeners.isEmpty())
        {
            return;
        }

        handler.post(() ->
        {
            for (NotificationListener<LongSparseArray<Integer>> listener : new HashSet<>(listeners))
            {
                listener.onNotification(readInfoArray);
            }
        });

    }

    @Override
    public void notifySessionUnreadCountChangeListeners(Map<String, Integer> unreadCountList)
    {
        // A null or empty map is not delivered and not logged.
        if (unreadCountList == null || unreadCountList.isEmpty())
        {
            return;
        }
        Set<NotificationListener<Map<String, Integer>>> listeners = getSessionUnreadCountChangeListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        Log.d(TAG, "notifySessionUnreadCountChangeListeners:" + unreadCountList);
        handler.post(() ->
        {
            for (NotificationListener<Map<String, Integer>> listener : new HashSet<>(listeners))
            {
                listener.onNotification(unreadCountList);
            }
        });
    }

    @Override
    public void notifySessionsChangeListeners(List<Session> sessions)
    {
        if (CollectionUtils.isEmpty(sessions))
        {
            return;
        }
        Set<SessionsListener> listeners = getSessionsChangeListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        handler.post(() ->
        {
            for (SessionsListener listener : new HashSet<>(listeners))
            {
                listener.onReceive(sessions);
            }
        });

    }

    @Override
    public void notifyUnreadCountChangeListeners(int unreadCount)
    {
        this.unreadCount = unreadCount;
        Set<UnreadCountListener> listeners = getUnreadCountChangeListeners();
        if (listeners.isEmpty())
        {
            return;
        }
        handler.post(() ->
        {
            for (UnreadCountListener listener : new HashSet<>(listeners))
            {
                listener.onReceive(unreadCount);
            }
        });
    }

    @Override
    public void notifyUsersChangeListeners(final List<User> users)
    {
        // A null or empty list posts nothing to anyone.
        if (CollectionUtils.isEmpty(users))
        {
            return;
        }
        // notify all listeners
        if (!getAllUsersChangeListeners().isEmpty())
        {
            // The whole list, including null users and users without a uid, goes to the listeners
            // for all users. Only the per-user step below skips those entries.
            handler.post(() ->
            {
                for (NotificationListener<List<User>> listener : new HashSet<>(getAllUsersChangeListeners()))
                {
                    listener.onNotification(users);
                }
            });
        }

        // notify this user listeners
        for (User user : users)
        {
            // Entries without a usable uid cannot be matched to a per-user set, so they are
            // skipped.
            if (user == null || TextUtils.isEmpty(user.getUid()))
            {
                continue;
            }
            Set<NotificationListener<User>> userListenerSet = getUserChangeListeners(user.getUid());
            if (!userListenerSet.isEmpty())
            {
                // One post is made for each user that has its own listeners, in list order, after
                // the post for all-user listeners.
                handler.post(() ->
                {
                    for (NotificationListener<User> listener : new HashSet<>(userListenerSet))
                    {
                        listener.onNotification(user);
                    }
                });
            }
        }
    }

    @Override
    public boolean removeAccountStatusChangeListener(AccountStatusChangeListener listener)
    {
        return accountStatusChangeListeners.remove(listener);
    }

    @Override
    public boolean removeAllNewMessageListener(NotificationListener<List<Message>> listener)
    {
        return getAllNewMessagesListeners().remove(listener);
    }

    @Override
    public boolean removeContactSyncCompleteListener(NotificationListener<Void> listener)
    {
        return getContactSyncCompleteListeners().remove(listener);
    }

    @Override
    public boolean removeFirstSyncListener(NotificationListener<Boolean> listener)
    {
        return getFirstSyncListeners().remove(listener);
    }

    @Override
    public boolean removeGroupChangeListener(String gid, NotificationListener<Group> listener)
    {
        return getGroupChangeListeners(gid).remove(listener);
    }

    @Override
    public boolean removeGroupChangeListener(NotificationListener<Group> listener)
    {
        return getAllGroupsChangeListeners().remove(listener);
    }

    @Override
    public boolean removeMessageSyncTimeoutListener(NotificationListener<Boolean> listener)
    {
        return getMessageSyncTimeoutListeners().remove(listener);
    }

    @Override
    public boolean removeMessagesChangeListener(String sessionId, MessagesListener listener)
    {
        return getMessagesChangeListeners(sessionId).remove(listener);
    }

    @Override
    public boolean removePCOnlineStatusChangeListener(NotificationListener<Boolean> listener)
    {
        return getPcOnlineStatusChangeListeners().remove(listener);
    }

    @Override
    public boolean removeReadInfoChangeListener(String sessionId, NotificationListener<LongSparseArray<Integer>> listener)
    {
        return getReadInfoChangeListeners(sessionId).remove(listener);
    }

    @Override
    public boolean removeSessionsChangeListener(SessionsListener listener)
    {
        return sessionsChangeListeners.remove(listener);
    }

    @Override
    public boolean removeSessionsUnreadCountChangeListener(NotificationListener<Map<String, Integer>> listener)
    {
        return getSessionUnreadCountChangeListeners().remove(listener);
    }

    @Override
    public boolean removeUnReadCountChangeListener(UnreadCountListener listener)
    {
        return unreadCountChangeListeners.remove(listener);
    }


    @Override
    public boolean removeUserChangeListener(String uid, NotificationListener<User> listener)
    {
        return getUserChangeListeners(uid).remove(listener);
    }

    @Override
    public boolean removeUserChangeListener(NotificationListener<List<User>> listener)
    {
        return getAllUsersChangeListeners().remove(listener);
    }

    @Override
    public void setFirstSyncing(boolean syncing)
    {
        Log.i(TAG, "setFirstSyncing:" + syncing);
        // The flag is stored before notifying, so a listener that registers while this runs still
        // reads the new value.
        this.firstSyncing = syncing;
        notifyFirstSyncListeners(syncing);
    }

    @Override
    public void setSyncingContact(boolean syncing)
    {
        // Only the end of a contact sync matters here; a value of true is ignored. The completion
        // flag is never cleared once set, and each later call with false notifies every listener
        // again.
        if (!syncing)
        {
            this.firstSyncContactComplete = true;
            notifyContactSyncCompleteListeners();
        }
    }

    @Override
    public void setSyncingMessage(boolean syncing)
    {
        Log.i(TAG, "setSyncingMessage:" + syncing);
        this.syncingMessage = syncing;
        if (!syncing)
        {
            Log.i(TAG, "setSyncingMessage notifyMessageSyncCompleteListeners");
            notifyMessageSyncCompleteListeners();
        }
    }

}
