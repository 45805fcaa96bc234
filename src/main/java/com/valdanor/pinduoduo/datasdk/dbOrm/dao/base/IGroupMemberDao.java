/*
 * Declares queries on the groupMember table that look up or remove GroupMemberPO rows by groupId
 * and uniqueId, alongside the operations inherited from IBaseDao; Room runs the SQL in each
 * @Query.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import androidx.room.Dao;
import androidx.room.Query;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupMemberPO;

import java.util.List;

@Dao
public abstract class IGroupMemberDao extends IBaseDao<GroupMemberPO> {

    @Query("SELECT * from groupMember where uniqueId in (:uniqueIdList) ")
    public abstract List<GroupMemberPO> findGroupMemberByUniqueIdList(List<String> uniqueIdList);

    @Query("SELECT * from groupMember where  groupId = :groupId and uniqueId in (:uniqueIdList) ")
    public abstract List<GroupMemberPO> findGroupMemberByGroupIdUniqueIdList(String groupId,List<String> uniqueIdList);


    @Query("SELECT * from groupMember where groupId = :groupId ")
    public abstract List<GroupMemberPO> findGroupMemberByGroupId(String groupId);

    @Query("DELETE from groupMember where groupId = :groupId")
    public abstract int deleteGroupMemberByGroupId(String groupId);


    /**
     * Both conditions must hold, so only that member of that group is removed; the int counts
     * deleted rows.
     */
    @Query("DELETE from groupMember where groupId = :groupId and uniqueId = :uniqueId")
    public abstract int deleteGroupMemberByUniqueId(String groupId,String uniqueId);


    /**
     * LIMIT 1 yields at most one row, and no match gives null.
     */
    @Query("SELECT * from groupMember where groupId = :groupId and uniqueId = :uniqueId LIMIT 1")
    public abstract GroupMemberPO findGroupMemberByUniqueId(String groupId,String uniqueId);
}
