/*
 * Gives access to the message table of ChatDatabase for one identifier, using the same pattern.
 * Each method checks arguments where it does so, logs, gets the database via getInstance(mContext,
 * mIdentifier) and forwards to messageDao(). On any Exception it logs, reports and returns 0,
 * false, -1, null or an empty list. Paged reads bound results by a local numeric id, using
 * Long.MAX_VALUE when no bound is given, or take Integer.MAX_VALUE as the page size when bounded
 * by msgId. reverseInsert depends on getMinId to number new rows counting down.
 * getMessagesBeforeMsg and the single insert also call DBExceptionReport.delete on failure.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;
import com.valdanor.pinduoduo.datasdk.dbOrm.room.ChatDatabase;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.ArrayList;
import java.util.List;

public class MessageDAOImpl {

    private final static String TAG = "MessageDAO";

    /**
     * Passed with mContext to ChatDatabase.getInstance on every call, so this object always works
     * on the database chosen by that pair.
     */
    private String mIdentifier;
    private Context mContext;
    public MessageDAOImpl(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    /**
     * The entity must already have an id; a null object or null id returns 0 without calling the
     * database. Otherwise the DAO's delete count is returned.
     */
    public int delete(MessagePO MessagePO) {
        if (MessagePO == null || MessagePO.getId() == null) {
            return 0;
        }
        SDKLog.i(TAG, "deleteMessageById id  " + MessagePO.getId());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).messageDao().delete(MessagePO);
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteMessage  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return 0;
        }
    }

    /**
     * Has no argument check, so a null or empty uniqueId goes straight to the DAO. The count stays
     * 0 if the call throws. In the log, uniqueId is concatenated into the format text while
     * mIdentifier fills the %s.
     */
    public int deleteAllMsgByUniqueId(String uniqueId) {
        SDKLog.i(TAG, "%s deleteAllMsgByUid  uniqueId " + uniqueId, mIdentifier);
        int deleteMsgCount = 0;
        try {
            deleteMsgCount = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().deleteAllMessageByUniqueId(uniqueId);
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteAllMsgByUid  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return deleteMsgCount;
    }

    /**
     * Returns the DAO's string for this uniqueId and logs it, or returns null if the query throws.
     */
    public String getConvMinMsgId(String uniqueId) {
        try {
            String result = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().getConvMinMsgId(uniqueId);
            SDKLog.i(TAG, "getConvMinMsgId %s", result);
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "getConvMinMsgId   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return null;
    }

    /**
     * Uses listLastMessageByUniqueId and logs only the local id of the result, or null when the
     * result is null.
     */
    public MessagePO getLastMessage(String uniqueId) {
        try {
            MessagePO result = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listLastMessageByUniqueId(uniqueId);
            SDKLog.i(TAG, "getLastMessage %s", result == null ? null : result.getId());
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "getLastMessage   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return null;
    }

    /**
     * A null or empty id list returns an empty list without querying. The logged size is 0 when
     * the DAO returns null, and that null is returned unchanged.
     */
    public List<MessagePO> getMessageByClientMsgIdList(List<String> clientMsgIdList) {
        if (clientMsgIdList == null || clientMsgIdList.size() == 0) {
            return new ArrayList<>();
        }
        try {
            List<MessagePO> messagePOList = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageByClientIdList(clientMsgIdList);
            SDKLog.i(TAG, "getMessageByClientMsgIdList %s", messagePOList == null ? 0 : messagePOList.size());
            return messagePOList;
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessageByClientMsgIdList   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * Looks up a single message by msgId with no argument check. Null is returned after a failure.
     */
    public MessagePO getMessageByMsgId(String msgId) {
        try {
            MessagePO messagePO = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageByMsgId(msgId);
            SDKLog.i(TAG, "getMessageByMsgId %s", ((messagePO == null) ? null : messagePO.getId()));
            return messagePO;
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessageByMsgId   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return null;
    }

    /**
     * Same guard and logging as getMessageByClientMsgIdList, but keyed by msgId through
     * listMessageByMsgIdList.
     */
    public List<MessagePO> getMessageByMsgIdList(List<String> msgIdList) {
        if (msgIdList == null || msgIdList.size() == 0) {
            return new ArrayList<>();
        }
        try {
            List<MessagePO> messagePOList = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageByMsgIdList(msgIdList);
            SDKLog.i(TAG, "getMessageByMsgIdList %s", (messagePOList == null ? 0 : messagePOList.size()));
            return messagePOList;
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessageByMsgIdList   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * Without a reference message the bound is Long.MAX_VALUE, the largest long. If messagePO is
     * non-null but its Long id is null, unboxing throws here, before the try, so that exception
     * reaches the caller. pageSize is forwarded unchecked.
     */
    public List<MessagePO> getMessagesAfterMsgById(String uniqueId, MessagePO messagePO, int pageSize) {
        long id = messagePO != null ? messagePO.getId() : Long.MAX_VALUE;
        try {
            List<MessagePO> result = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageAfterId(id, uniqueId, pageSize);
            SDKLog.i(TAG, "getMessagesAfterMsgById %s", (result == null ? 0 : result.size()));
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessagesAfterMsgById   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * Is bounded by msgId instead of a local id and passes Integer.MAX_VALUE as the count, so this
     * layer sets no page limit. The log reuses the getMessagesAfterMsgById label.
     */
    public List<MessagePO> getMessagesAfterMsgId(String uniqueId, String msgId) {
        try {
            List<MessagePO> result = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageAfterMsgId(msgId, uniqueId, Integer.MAX_VALUE);
            SDKLog.i(TAG, "getMessagesAfterMsgById %s", (result == null ? 0 : result.size()));
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessagesAfterMsgById   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * A null localId becomes Long.MAX_VALUE, so the lower-than-bound query starts above every
     * possible id. On failure this method calls DBExceptionReport.delete with the context and
     * identifier after report, which most methods here do not.
     */
    public List<MessagePO> getMessagesBeforeMsg(String uniqueId, Long localId, int pageSize) {
        SDKLog.i(TAG, "%s getMessagesBeforeMsg   uniqueId " + uniqueId, mIdentifier);
        Long startId = localId == null ? Long.MAX_VALUE: localId;
        try {
            List<MessagePO> messagePOList = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageBeforeId(startId, uniqueId, pageSize);
            SDKLog.i(TAG, "getMessagesBeforeMsg %s", (messagePOList == null ? 0 : messagePOList.size()));
            return messagePOList;
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessagesBeforeMsg   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            DBExceptionReport.delete(mContext, mIdentifier, e);
        }
        return new ArrayList<>();
    }


    /**
     * Passes Integer.MAX_VALUE as the count, so every match for msgId and uniqueId is requested.
     * In the log, mIdentifier and msgId fill the two %s, and uniqueId is appended to the end of
     * the format text.
     */
    public List<MessagePO> getMessagesBeforeMsgId(String uniqueId, String msgId, boolean containMsg) {
        SDKLog.i(TAG, "%s getMessagesBeforeMsgId   uniqueId msgId %s" + uniqueId, mIdentifier, msgId);
        try {
            List<MessagePO> test = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageBeforeMsgId(msgId, uniqueId, Integer.MAX_VALUE);
            SDKLog.i(TAG, "getMessagesBeforeMsg %s", (test == null ? 0 : test.size()));
            return test;
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessagesBeforeMsg   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns the DAO minimum, capped. For example, 0 gives 10000000, 20000000 gives 10000000 and
     * 5 gives 5. A failure also returns 10000000, so callers always get a positive number no
     * larger than 10000000.
     */
    public long getMinId() {
        try {
            long minId = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().getMinId();
            SDKLog.i(TAG, "getMinId %s", minId);
            return minId == 0 || minId > 10000000L ? 10000000L : minId;
        } catch (Exception e) {
            SDKLog.e(TAG, "getMinId   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 10000000L;
    }

    public List<MessagePO> getNotFromMeMessageAfterTarget(String toUid, String fromUid, String  targetId, int count) {
        SDKLog.i(TAG, "%s getNotFromMeMessageAfterTarget   uniqueId %s lastReadMsgId %s", mIdentifier, toUid, targetId);
        // A null or empty targetId is replaced by the string "0" before the query. toUid, fromUid
        // and count pass through unchecked.
        String lastReadId = TextUtils.isEmpty(targetId) ? "0" : targetId;
        try {
            List<MessagePO> result = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().getNotFromMeMessageAfterMsgId(toUid, fromUid, lastReadId, count);
            SDKLog.i(TAG, "getNotFromMeMessageAfterTarget %s", (result == null ? 0 : result.size()));
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "getNotFromMeMessageAfterTarget   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * Only a message without an id is inserted. Null input, an already set id and a failure all
     * return -1; otherwise the DAO's returned row id is returned. A failure also triggers
     * DBExceptionReport.delete.
     */
    public long insert(MessagePO MessagePO) {
        if (MessagePO == null || MessagePO.getId() != null) {
            return -1;
        }
        try {
            long rowId = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().insert(MessagePO);
            SDKLog.i(TAG, "%s insert %s result  %s", mIdentifier, MessagePO.getMsgId(), rowId);
            return rowId;
        } catch (Exception e) {
            SDKLog.e(TAG, "insert   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            DBExceptionReport.delete(mContext, mIdentifier, e);
        }
        return -1;
    }

    /**
     * Looks up one message by its local numeric id, returning null after a failure.
     */
    public MessagePO listMsgByLocalId(long localId) {
        try {
            MessagePO messagePO = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageById(localId);
            SDKLog.i(TAG, "listMsgByLocalId %s", (messagePO == null ? null : messagePO.getId()));
            return messagePO;
        } catch (Exception e) {
            SDKLog.e(TAG, "listMsgByLocalId list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return null;
    }

    /**
     * An empty or null id list returns an empty list with no query. Otherwise it returns whatever
     * listMessageByIdList gives.
     */
    public List<MessagePO> listMsgByLocalIdList(List<Long> localIdList) {
        if (localIdList == null || localIdList.size() == 0) {
            return new ArrayList<>();
        }
        try {
            List<MessagePO> messagePOList = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().listMessageByIdList(localIdList);
            SDKLog.i(TAG, "listMsgByLocalIdList %s", (messagePOList == null ? 0 : messagePOList.size()));
            return messagePOList;
        } catch (Exception e) {
            SDKLog.e(TAG, "listMsgByLocalIdList list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    public List<Long> reverseInsert(List<MessagePO> MessagePOList) {
        if (MessagePOList == null || MessagePOList.size() == 0) {
            return new ArrayList<>();
        }
        SDKLog.i(TAG, "reverseInsert batch  " + MessagePOList.size());
        // Ids are assigned counting down from getMinId, which returns 10000000 when its own query
        // fails or finds 0.
        long maxId = getMinId();
        for (int i = 0; i < MessagePOList.size(); i++) {
            // Uses pre-decrement: if getMinId returns 10000000, three messages get 9999999,
            // 9999998 and 9999997 in list order. The caller's objects are changed in place before
            // the insert, so they keep these ids even if the insert fails.
            MessagePOList.get(i).setId(--maxId);
        }
        try {
            List<Long> list = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().insert(MessagePOList);
            SDKLog.i(TAG, "%s reverseInsert list %s result  %s", mIdentifier, Safe.Chain.begin(MessagePOList).map(MessagePO::getMsgId).toList(), list.toString());
            return list;
        } catch (Exception e) {
            SDKLog.e(TAG, "reverseInsert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * Requires a non-null id, since the update targets an existing row. Without one, 0 is returned
     * with no database call.
     */
    public int update(MessagePO MessagePO) {
        if (MessagePO == null || MessagePO.getId() == null) {
            return 0;
        }
        SDKLog.i(TAG, "update  " + MessagePO.getId());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).messageDao().update(MessagePO);
        } catch (Exception e) {
            SDKLog.e(TAG, "update  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 0;
    }

    /**
     * The msg ids are logged only after the upsert returns. False covers both empty input and a
     * failure.
     */
    public boolean upsert(List<MessagePO> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        SDKLog.i(TAG, "upsert batch  " + list.size());
        try {
            ChatDatabase.getInstance(mContext, mIdentifier).messageDao().upsert(list);
            SDKLog.i(TAG, "%s upsert list %s", mIdentifier, Safe.Chain.begin(list).map(MessagePO::getMsgId).toList());
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "upsert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return false;
    }


    /**
     * Returns the DAO's delete count for the batch. Empty input or an exception gives 0.
     */
    public int delete(List<MessagePO> MessagePOList) {
        if (MessagePOList == null || MessagePOList.size() == 0) {
            return 0;
        }
        SDKLog.i(TAG, "deleteMessage size  " + MessagePOList.size());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).messageDao().delete(MessagePOList);
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteMessageList  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 0;
    }


    /**
     * Returns the DAO's update count for the batch, or 0 for empty input or after an exception.
     */
    public int update(List<MessagePO> pos) {
        if (pos == null || pos.size() == 0) {
            return 0;
        }
        SDKLog.i(TAG, "update batch  " + pos.size());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).messageDao().update(pos);
        } catch (Exception e) {
            SDKLog.e(TAG, "update list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 0;
    }

    /**
     * Unlike the single insert, ids already set on the objects are not checked. The list goes to
     * the DAO as is, and a failure only reports without calling DBExceptionReport.delete.
     */
    public List<Long> insert(List<MessagePO> targetPOList) {
        if (targetPOList == null || targetPOList.size() == 0) {
            return new ArrayList<>();
        }
        SDKLog.i(TAG, "insert batch  " + targetPOList.size());
        try {
            List<Long> result = ChatDatabase.getInstance(mContext, mIdentifier).messageDao().insert(targetPOList);
            SDKLog.i(TAG, "%s insert list %s result  %s", mIdentifier, Safe.Chain.begin(targetPOList).map(MessagePO::getMsgId).toList(), result.toString());
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "insert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }
}
