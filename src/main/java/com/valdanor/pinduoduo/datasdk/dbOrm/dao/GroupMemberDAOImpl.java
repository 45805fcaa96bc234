/*
 * Gives access to the group-member table of ChatDatabase for one identifier. Each public method
 * checks its arguments, logs, gets the database through ChatDatabase.getInstance(mContext,
 * mIdentifier) and passes the call to its groupMemberDao(). Any Exception from that call is logged
 * with its stack trace and passed to DBExceptionReport.report. The method then returns a neutral
 * value (0, false, an empty list or null), so those exceptions do not reach callers. No state is
 * shared beyond the two constructor fields, and calls need no order.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupMemberPO;
import com.valdanor.pinduoduo.datasdk.dbOrm.room.ChatDatabase;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员相关的data access object
 */
public class GroupMemberDAOImpl {

    private final static String TAG = "GroupMemberDAOImpl";

    /**
     * Passed with mContext to ChatDatabase.getInstance on every call, so every operation of this
     * object goes to the instance chosen by that pair.
     */
    private String mIdentifier;
    private Context mContext;
    public GroupMemberDAOImpl(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    /**
     * Removes the member rows of one group. A null or empty groupId returns 0 before any database
     * access, and a failure also gives 0, so 0 alone cannot tell "nothing deleted" from an error.
     */
    public int deleteGroupMemberByGroupId(String groupId) {
        if(TextUtils.isEmpty(groupId)) {
            return 0;
        }
        SDKLog.i(TAG, "deleteGroupMemberByGroupId groupId  " + groupId);
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().deleteGroupMemberByGroupId(groupId);
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteGroupMemberByGroupId  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return 0;
        }
    }


    /**
     * Deletes one member keyed by group id and uid. Both must be non-empty; otherwise 0 is
     * returned without a database call.
     */
    public int deleteGroupMemberById(String groupId, String uid) {
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(uid)) {
            return 0;
        }
        SDKLog.i(TAG, "deleteGroupMemberById uid  " + uid);
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().deleteGroupMemberByUniqueId(groupId, uid);
        } catch (Exception e) {
            SDKLog.e(TAG, "deleteGroupMemberById  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return 0;
        }
    }

    /**
     * A blank groupId or a failure yields a new mutable empty list rather than null, so in those
     * cases callers can iterate without a null check.
     */
    public List<GroupMemberPO> findGroupMemberByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return new ArrayList<>();
        }
        SDKLog.i(TAG, "findGroupMemberByGroupId groupId %s ", groupId);
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().findGroupMemberByGroupId(groupId);
        } catch (Exception e) {
            SDKLog.e(TAG, "findGroupMemberByGroupId  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return new ArrayList<>();
        }
    }

    /**
     * Restricts the lookup to one group and the given uids. A blank group id or a null or empty
     * uid list gives an empty list, and only the list size is logged, not the uids.
     */
    public List<GroupMemberPO> findGroupMemberByUidList(String groupId , List<String> uidList) {
        if (TextUtils.isEmpty(groupId) || uidList == null || uidList.size() == 0) {
            return new ArrayList<>();
        }
        SDKLog.i(TAG, "findGroupMemberByUidList uidList  " + uidList.size());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().findGroupMemberByGroupIdUniqueIdList(groupId, uidList);
        } catch (Exception e) {
            SDKLog.e(TAG, "findGroupMemberByUidList  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        // Reached only when the query threw, because the success path returns inside the try.
        return new ArrayList<>();
    }

    /**
     * Looks up a single member by group id and uid. Null is returned for a blank argument and also
     * after a failure.
     */
    public GroupMemberPO findGroupMemberByid(String groupId ,  String uid) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(uid)) {
            return null;
        }
        SDKLog.i(TAG, "findGroupMemberByid uid  " + uid);
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().findGroupMemberByUniqueId(groupId, uid);
        } catch (Exception e) {
            SDKLog.e(TAG, "findGroupMemberByid  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return null;
    }

    /**
     * True means the DAO insert returned without throwing; it carries no row count.
     */
    public boolean insert(GroupMemberPO po) {
        if (po == null) {
            return false;
        }
        SDKLog.i(TAG, "insert uniqueId  " + po.getUniqueId());
        try {
            ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().insert(po);
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "insert   Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return false;
    }

    /**
     * Takes no group id, so the DAO call gets only the uid list, unlike findGroupMemberByUidList,
     * which also narrows by group.
     */
    public List<GroupMemberPO> queryGroupMemberByUidList(List<String> uidList) {
        if (uidList == null || uidList.size() == 0) {
            return new ArrayList<>();
        }
        SDKLog.i(TAG, "queryGroupMemberByUidList uidList %s ", uidList);
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().findGroupMemberByUniqueIdList(uidList);
        } catch (Exception e) {
            SDKLog.e(TAG, "queryGroupMemberByUidList  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * The object must carry both a group id and a unique id. If either is missing, 0 is returned
     * with no database call; otherwise the DAO's update count is passed back.
     */
    public int update(GroupMemberPO po) {
        if (po == null
                || TextUtils.isEmpty(po.getGroupId())
                || TextUtils.isEmpty(po.getUniqueId()))
        {
            return 0;
        }
        SDKLog.i(TAG, "update   " + po.getUniqueId());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().update(po);
        } catch (Exception e) {
            SDKLog.e(TAG, "update  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
            return 0;
        }
    }

    /**
     * False covers both a null or empty list and a thrown exception, so callers cannot tell these
     * apart from the result.
     */
    public boolean upsert(List<GroupMemberPO> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        SDKLog.i(TAG, "upsert batch   " + list.size());
        try {
            ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().upsert(list);
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "upsert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return false;
    }


    /**
     * Passes back the list the DAO returns for the batch. An empty list means either empty input
     * or a failure.
     */
    public List<Long> insert(List<GroupMemberPO> targetPOList) {
        if (targetPOList == null || targetPOList.size() == 0) {
            return new ArrayList<>();
        }
        SDKLog.i(TAG, "insert batch   " + targetPOList.size());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().insert(targetPOList);
        } catch (Exception e) {
            SDKLog.e(TAG, "insert list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns the DAO's int result for the batch, or 0 for null or empty input or after an
     * exception.
     */
    public int update(List<GroupMemberPO> pos) {
        if (pos == null || pos.size() == 0) {
            return 0;
        }
        SDKLog.i(TAG, "update batch  " + pos.size());
        try {
            return ChatDatabase.getInstance(mContext, mIdentifier).groupMemberDao().update(pos);
        } catch (Exception e) {
            SDKLog.e(TAG, "update list  Exception  " + Log.getStackTraceString(e));
            DBExceptionReport.report(e);
        }
        return 0;
    }

    /**
     * Emits one placeholder per uid with commas only between them: 3 uids give " uid IN (?,?,?)",
     * 1 uid gives " uid IN (?)", and an empty list gives " uid IN ()". The uid values are never
     * put in the text. A null list throws at uids.size().
     */
    private static String getUidWhereClause(List<String> uids) {
        StringBuilder whereClause = new StringBuilder(" uid IN (");
        for (int i=0; i < uids.size(); i++) {
            if (i < uids.size() - 1) {
                whereClause.append("?,");
            } else {
                whereClause.append('?');
            }
        }
        whereClause.append(')');
        return whereClause.toString();
    }
}
