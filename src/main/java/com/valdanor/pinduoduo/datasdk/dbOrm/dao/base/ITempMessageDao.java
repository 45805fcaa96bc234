/*
 * Declares the Room queries for the temp_message table on top of IBaseDao's shared write
 * operations. The two single-row lookups return null when no row matches.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import androidx.room.Dao;
import androidx.room.Query;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;

import java.util.List;

@Dao
public abstract class ITempMessageDao extends IBaseDao<TempMessagePO> {
    @Query("SELECT * from temp_message where clientMsgId = :clientMsgId LIMIT 1")
    public abstract TempMessagePO listMessageByClientMsgId(String clientMsgId);

    @Query("SELECT * from temp_message where localId = :localId LIMIT 1")
    public abstract TempMessagePO listMessageByLocalId(long localId);

    @Query("SELECT * from temp_message")
    public abstract List<TempMessagePO> listAllTempMessage();

    /**
     * Returns the number of rows removed, so 0 means no row carried that clientMsgId.
     */
    @Query("DELETE from temp_message where clientMsgId = :clientMsgId")
    public abstract int deleteMessageByClienMsgId(String clientMsgId);
}
