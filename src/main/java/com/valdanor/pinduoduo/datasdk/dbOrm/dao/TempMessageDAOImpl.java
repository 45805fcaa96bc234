/*
 * Wraps the temp-message DAO of the Room database chosen by the identifier, adding input checks,
 * logging and error handling. Each call fetches the database through
 * ChatDatabase.getInstance(mContext, mIdentifier). It logs the outcome. Any exception from the
 * database work is logged with its stack trace and passed to DBExceptionReport. The method then
 * returns a fallback instead: -1 for insert, 0 for deletes, an empty list for the full listing and
 * null for single lookups.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;
import com.valdanor.pinduoduo.datasdk.dbOrm.room.ChatDatabase;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class TempMessageDAOImpl {
    private static final String TAG = "TempMessageDAO";
    private Context mContext;
    /**
     * Selects which database instance every call uses, and is also written into the insert log
     * line.
     */
    private String mIdentifier;

    public TempMessageDAOImpl(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    public long insert(TempMessagePO record) {
        long result = -1;
        // Only records without an id are inserted. A record that already has one returns -1
        // without touching the database, the same value a failure returns.
        if (record == null || record.getId() != null) {
            return result;
        }
        try {
            result = ChatDatabase.getInstance(mContext, mIdentifier).tempMessageDao().insert(record);
            SDKLog.i(TAG, "%s insert  result  " + result, mIdentifier);
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "insert   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            // Failure and rejected input both give -1, so callers cannot tell them apart by the
            // result.
            return -1;
        }
    }

    public int delete(TempMessagePO record) {
        int result = 0;
        // A record without an id is skipped and counts as 0 rows deleted.
        if (record == null || record.getId() == null) {
            return result;
        }
        SDKLog.i(TAG, "deleteMessageById id %s clientMsgId %s ", record.getId(), record.getClientMsgId());
        try {
            // If this call throws, result keeps its initial 0.
            result = ChatDatabase.getInstance(mContext, mIdentifier).tempMessageDao().delete(record);
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteMessage  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return result;
    }

    public int deleteMessageByClientMsgId(String clientMsgId) {
        int result = 0;
        SDKLog.i(TAG, "deleteMessageByClientMsgId clientMsgId  " + clientMsgId);
        // The request is logged before this check, so null or empty ids still show up in the log
        // even though no query runs.
        if (TextUtils.isEmpty(clientMsgId)) {
            return result;
        }
        try {
            result = ChatDatabase.getInstance(mContext, mIdentifier).tempMessageDao().deleteMessageByClienMsgId(clientMsgId);
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteMessageByClientMsgId  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return result;
    }

    public List<TempMessagePO> listAllTempMessage() {
        List<TempMessagePO> result;
        try {
            result = ChatDatabase.getInstance(mContext, mIdentifier).tempMessageDao().listAllTempMessage();
            // Logs the row count, or 0 if the DAO returned null.
            SDKLog.i(TAG, "listAllTempMessage %s", result != null ? result.size() : 0);
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "listAllTempMessage  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            // A fresh empty list is returned on failure, so a failed read looks the same as an
            // empty table.
            return new ArrayList<>();
        }
    }

    public TempMessagePO listMsgByClientMsgId(String clientMsgId) {
        TempMessagePO result;
        try {
            // Unlike the delete path, the id is passed on unchecked, and null means either no
            // match or a caught failure.
            result = ChatDatabase.getInstance(mContext, mIdentifier).tempMessageDao().listMessageByClientMsgId(clientMsgId);
            SDKLog.i(TAG, "listMsgByClientMsgId %s", result != null ? result.getClientMsgId() : null);
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "listMsgByClientMsgId   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return null;
        }
    }

    public TempMessagePO listMsgByLocalId(long localId) {
        TempMessagePO result;
        try {
            // Null here likewise covers both a missing row and a caught exception.
            result = ChatDatabase.getInstance(mContext, mIdentifier).tempMessageDao().listMessageByLocalId(localId);
            SDKLog.i(TAG, "listMsgByLocalId %s", result != null ? result.getId() : null);
            return result;
        } catch (Exception e) {
            SDKLog.e(TAG, "listMsgByLocalId list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return null;
        }
    }
}
