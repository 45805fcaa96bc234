/*
 * Wraps the group DAO of the per-identifier ChatDatabase. Each method turns away null or empty
 * input up front, runs one DAO call, and on any exception logs it, reports it to DBExceptionReport
 * and returns 0, false, null or an empty list. Unlike the conversation wrapper, no method here
 * deletes the database file on corruption.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupPO;
import com.valdanor.pinduoduo.datasdk.dbOrm.room.ChatDatabase;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class GroupDAOImpl {


    private static final String TAG = "GroupDAOImpl";
    private Context mContext;
    private String mIdentifier;

    public GroupDAOImpl(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    public int deleteGroupById(String groupId) {
        // TextUtils.isEmpty treats both null and "" as empty, so either returns 0 without a query.
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        SDKLog.i(TAG, "deleteGroupById groupId  " + groupId);

        try {
            // Returns the number of rows the DAO removed, so 0 means no group had that id.
            return ChatDatabase.getInstance(mContext, mIdentifier).groupDao().deleteGroupById(groupId);
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteGroupById  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 0;
    }

    /**
     * No success log, and no input to check; whatever the DAO returns is handed straight back.
     */
    public List<GroupPO> findAllGroup() {
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupDao().findALLGroup();
        } catch (Exception e) {
            SDKLog.e(TAG, "findAllGroup  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }


    public GroupPO findGroupByid(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            // Null comes back for an empty id, for a missing group and for a failed query alike.
            return null;
        }
        SDKLog.i(TAG, "findGroupByid groupId  " + groupId);

        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupDao().findGroupByid(groupId);
        } catch (Exception e) {
            SDKLog.e(TAG, "findGroupByid  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return null;
    }

    public List<GroupPO> findGroupByidList(List<String> groupIdList) {
        // Null or empty id list returns a new empty list without opening the database.
        if (groupIdList == null || groupIdList.size() == 0) {
            return new ArrayList<>();
        }
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupDao().findGroupByidList(groupIdList);
        } catch (Exception e) {
            SDKLog.e(TAG, "findGroupByidList  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    public boolean insert(GroupPO groupPO) {
        // Only a null PO is rejected. Unlike update, a missing group id is not checked here.
        if (groupPO == null) {
            return false;
        }
        SDKLog.i(TAG, "insert  " + groupPO.getGroupId());

        try {
            ChatDatabase.getInstance(mContext, mIdentifier).groupDao().insert(groupPO);
            // True only means the DAO call raised no exception.
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "insert   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return false;
    }

    public int update(GroupPO groupPO) {
        // A PO without a group id gives 0 updated rows and skips the database.
        if (groupPO == null || TextUtils.isEmpty(groupPO.getGroupId())) {
            return 0;
        }
        SDKLog.i(TAG, "update  " + groupPO.getGroupId());

        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupDao().update(groupPO);
        } catch (Exception e) {
            SDKLog.e(TAG, "update  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 0;
    }

    /**
     * False for null or empty input and for a failure. True carries no per-row result.
     */
    public boolean upsert(List<GroupPO> groupPOList) {
        if (groupPOList == null || groupPOList.size() == 0) {
            return false;
        }
        SDKLog.i(TAG, "upsert batch  " + groupPOList.size());

        try {
            ChatDatabase.getInstance(mContext, mIdentifier).groupDao().upsert(groupPOList);
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "upsert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return false;
    }

    /**
     * Same contract as the batch upsert, but calls the DAO's list insert.
     */
    public boolean insert(List<GroupPO> groupPOList) {
        if (groupPOList == null || groupPOList.size() == 0) {
            return false;
        }
        SDKLog.i(TAG, "insert batch  " + groupPOList.size());

        try {
            ChatDatabase.getInstance(mContext, mIdentifier).groupDao().insert(groupPOList);
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "insert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return false;
    }

    /**
     * Returns the DAO's updated-row count, or 0 for empty input or any failure.
     */
    public int update(List<GroupPO> groupPOList) {
        if (groupPOList == null || groupPOList.size() == 0) {
            return 0;
        }
        SDKLog.i(TAG, "update batch  " + groupPOList.size());

        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupDao().update(groupPOList);
        } catch (Exception e) {
            SDKLog.e(TAG, "update list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 0;
    }
}
