/*
 * Wraps the conversation DAO of the per-identifier ChatDatabase so that no exception reaches
 * callers. Each method checks its input, logs, and makes one DAO call. On failure it logs the
 * stack trace, reports it through DBExceptionReport and returns a neutral value: 0, -1, false,
 * null or an empty list. The database is fetched with ChatDatabase.getInstance on every call
 * rather than kept in a field. For listAllConversations and both update methods, a failure also
 * goes to DBExceptionReport.delete, which removes the database file when the exception is a
 * corruption error.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao;

import android.content.Context;
import android.util.Log;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.ConversationPO;
import com.valdanor.pinduoduo.datasdk.dbOrm.room.ChatDatabase;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.ArrayList;
import java.util.List;

public class ConversationDAOImpl {

    private static final String TAG = "ConversationDAO";

    private Context mContext;
    private String mIdentifier;

    public ConversationDAOImpl(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    public int delete(ConversationPO conversationPO) {
        // A PO without an id has no stored row to match, so it returns 0 rows without touching the
        // database.
        if (conversationPO == null || conversationPO.getId() == null) {
            return 0;
        }
        SDKLog.i(TAG, "delete uniqueId %s ", conversationPO.getUniqueId());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).conversationDao()
                    .delete(conversationPO);
        } catch (Exception e) {
            SDKLog.e(TAG, "delete  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 0;
    }

    public long insert(ConversationPO conversationPO) {
        // Accepts only a PO whose id is still null; one that already has an id is rejected. The
        // result is -1 both for that rejection and for a thrown exception, so callers cannot tell
        // the two apart.
        if (conversationPO == null || conversationPO.getId() != null) {
            return -1;
        }
        try {
            long result = ChatDatabase.getInstance(mContext, mIdentifier).conversationDao()
                    .insert(conversationPO);
            SDKLog.i(TAG, "%s insert %s  result %s ", mIdentifier, conversationPO.getUniqueId(), result);
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "insert   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return -1;
    }

    public List<ConversationPO> listAllConversations() {
        try {
            List<ConversationPO> list = ChatDatabase.getInstance(mContext, mIdentifier)
                    .conversationDao().listALLConversation();
            // Logs the row count, 0 when the DAO returned null, followed by every uniqueId read.
            SDKLog.i(TAG, "listAllConversations %s %s", list != null ? list.size() : 0,
                    Safe.Chain.begin(list).map(ConversationPO::getUniqueId).toList());

            return list;
        } catch (Exception e) {
            SDKLog.e(TAG, "update  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            // Runs after reporting and acts only on a corruption exception, in which case the
            // database file is deleted. A plain failure returns the empty list below.
            DBExceptionReport.delete(mContext, mIdentifier, e);
        }
        return new ArrayList<>();
    }

    public ConversationPO listConversationByUniqueId(String uniqueId) {
        try {
            ConversationPO po = ChatDatabase.getInstance(mContext, mIdentifier)
                    .conversationDao().listConvByUniqueId(uniqueId);
            SDKLog.i(TAG, "listConversationByUid %s", po != null ? po.getUniqueId() : null);

            return po;
        } catch (Exception e) {
            SDKLog.e(TAG, "listConversationByUid list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        // Null here means either no matching row or a failed query; the two are not distinguished.
        return null;
    }

    public List<ConversationPO> listConversationByUniqueIdList(List<String> uniqueIdList) {
        // Null or empty input returns a new empty list without opening the database.
        if (uniqueIdList == null || uniqueIdList.size() == 0) {
            return new ArrayList<>();
        }
        try {
            List<ConversationPO> list = ChatDatabase.getInstance(mContext, mIdentifier)
                    .conversationDao().listConvByUniqueIdList(uniqueIdList);
            // Logs null rather than 0 when the DAO itself returned null; that null is passed on to
            // the caller unchanged.
            SDKLog.i(TAG, "listConversationByUid %s", list != null ? list.size() : null);

            return list;
        } catch (Exception e) {
            SDKLog.e(TAG, "listConversationByUid list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    public int update(ConversationPO po) {
        // Same guard as delete: without an id there is no stored row, so the result is 0 rows
        // updated.
        if (po == null || po.getId() == null) {
            return 0;
        }
        SDKLog.i(TAG, "update  " + po.getUniqueId());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).conversationDao().update(po);
        } catch (Exception e) {
            SDKLog.e(TAG, "update  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            DBExceptionReport.delete(mContext, mIdentifier, e);
        }
        return 0;
    }

    /**
     * True only means the DAO call finished without an exception. It gives no per-row result, and
     * a failure here does not trigger file deletion.
     */
    public boolean upsert(List<ConversationPO> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        SDKLog.i(TAG, "upsert batch %s, %s ", list.size(), Safe.Chain.begin(list)
                .map(ConversationPO::getUniqueId).toList());
        try {
            ChatDatabase.getInstance(mContext, mIdentifier).conversationDao().upsert(list);
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "upsert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return false;
        }
    }

    /**
     * Same contract as upsert: false for null or empty input and for a failure, with no file
     * deletion on error.
     */
    public boolean insert(List<ConversationPO> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        SDKLog.i(TAG, "insert batch  %s, %s", list.size(), Safe.Chain.begin(list)
                .map(ConversationPO::getUniqueId).toList());
        try {
            ChatDatabase.getInstance(mContext, mIdentifier).conversationDao().insert(list);
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "insert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return false;
        }
    }

    /**
     * Returns the count from the DAO, or 0 for empty input or any failure. A corruption error also
     * deletes the database file.
     */
    public int update(List<ConversationPO> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        SDKLog.i(TAG, "update batch size %s, %s ", list.size(), Safe.Chain.begin(list)
                .map(ConversationPO::getUniqueId).toList());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).conversationDao().update(list);
        } catch (Exception e) {
            SDKLog.e(TAG, "update list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            DBExceptionReport.delete(mContext, mIdentifier, e);
        }
        return 0;
    }
}
