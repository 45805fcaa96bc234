/*
 * Room DAO that reads userinfo rows by uin, one at a time or in a batch, and inherits its other
 * operations from BaseDao.
 */
package com.xm.ktt.userinfo;

import androidx.room.Dao;
import androidx.room.Query;

import database.BaseDao;

import java.util.List;

@Dao
public abstract class SimpleUserInfoDao extends BaseDao<SimpleUserInfoPO> {
    /**
     * Returns null when no row matches; the unique index on uin means at most one row can exist.
     */
    @Query("SELECT * from userinfo where uin = :uin LIMIT 1")
    public abstract SimpleUserInfoPO findByUin(String uin);

    @Query("SELECT * from userinfo where uin in (:uins)")
    public abstract List<SimpleUserInfoPO> findByUins(List<String> uins);
}
