/*
 * Gives the userinfo table only IBaseDao's shared write operations.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import androidx.room.Dao;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.UserInfoPO;

@Dao
public abstract class IUserInfoDao extends IBaseDao<UserInfoPO> {
}
