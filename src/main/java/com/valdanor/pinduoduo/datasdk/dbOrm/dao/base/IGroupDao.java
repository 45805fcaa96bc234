/*
 * Declares Room queries over the msgGroup table for GroupPO rows, on top of the methods inherited
 * from IBaseDao.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import androidx.room.Dao;
import androidx.room.Query;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupPO;

import java.util.List;

@Dao
public abstract class IGroupDao extends IBaseDao<GroupPO> {
    @Query("SELECT * from msgGroup")
    public abstract List<GroupPO> findALLGroup();

    /**
     * Returns the number of rows deleted; zero when no group matches.
     */
    @Query("DELETE from msgGroup where groupId = :groupId")
    public abstract int deleteGroupById(String groupId);

    @Query("SELECT * from msgGroup where groupId in (:groupIdList)")
    public abstract List<GroupPO> findGroupByidList(List<String> groupIdList);

    @Query("SELECT * from msgGroup where groupId = :groupId LIMIT 1")
    public abstract GroupPO findGroupByid(String groupId);
}
