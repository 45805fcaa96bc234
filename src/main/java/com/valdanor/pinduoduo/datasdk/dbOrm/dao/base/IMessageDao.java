/*
 * Declares, as Room query methods, reads and deletes over the `message` table, each scoped to a
 * conversation by matching `uniqueId` against either `fromUniqueId` or `toUniqueId`. Messages can
 * be paged forward or backward from an anchor `id` or `msgId`; the forward lists run in ascending
 * order, the backward lists in descending order.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import androidx.room.Dao;
import androidx.room.Query;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;

import java.util.List;

@Dao
public abstract class IMessageDao extends IBaseDao<MessagePO> {

    @Query("SELECT min(id) from message ")
    public abstract long getMinId();

    /**
     * min on msgId follows SQLite ordering for the stored type; if msgId is stored as text, it
     * compares character by character, so "9" sorts after "10".
     */
    @Query("SELECT min(msgId) from message where fromUniqueId = :uniqueId OR toUniqueId = :uniqueId ")
    public abstract String getConvMinMsgId(String uniqueId);

    @Query("SELECT * from message where msgId in (:msgIdList)")
    public abstract List<MessagePO> listMessageByMsgIdList(List<String> msgIdList);

    @Query("SELECT * from message where clientMsgId in (:clientMsgIdList)")
    public abstract List<MessagePO> listMessageByClientIdList(List<String> clientMsgIdList);

    @Query("SELECT * from message where id in (:idList)")
    public abstract List<MessagePO> listMessageByIdList(List<Long> idList);

    @Query("SELECT * from message where id = :id LIMIT 1")
    public abstract MessagePO listMessageById(long id);

    @Query("SELECT * from message where msgId = :msgId LIMIT 1")
    public abstract MessagePO listMessageByMsgId(String msgId);

    /**
     * Ordering by id descending makes the single row returned the one with the highest id in the
     * conversation.
     */
    @Query("SELECT * from message where fromUniqueId = :uniqueId OR toUniqueId = :uniqueId order by ID DESC LIMIT 1")
    public abstract MessagePO listLastMessageByUniqueId(String uniqueId);

    /**
     * Returns the number of rows removed, which covers messages in both directions of the
     * conversation.
     */
    @Query("DELETE FROM  message where fromUniqueId = :uniqueId OR toUniqueId = :uniqueId")
    public abstract int deleteAllMessageByUniqueId(String uniqueId);

    @Query("SELECT * from message where  ID > :id AND (fromUniqueId = :uniqueId OR toUniqueId = :uniqueId )  order by ID ASC LIMIT :limit ")
    public abstract List<MessagePO> listMessageAfterId(long id, String uniqueId, int limit);

    @Query("SELECT * from message where  msgId > :msgId AND ( fromUniqueId = :uniqueId OR toUniqueId = :uniqueId )  order by msgId ASC LIMIT :limit ")
    public abstract List<MessagePO> listMessageAfterMsgId(String msgId, String uniqueId, int limit);

    /**
     * Descending order means the row nearest the anchor id comes first; SQLite treats a negative
     * limit as no limit.
     */
    @Query("SELECT * from message where  ID < :id AND (fromUniqueId = :uniqueId OR toUniqueId = :uniqueId )  order by ID DESC LIMIT :limit ")
    public abstract List<MessagePO> listMessageBeforeId(long id, String uniqueId, int limit);

    @Query("SELECT * from message where  msgId < :msgId AND (fromUniqueId = :uniqueId OR toUniqueId = :uniqueId )  order by msgId DESC LIMIT :limit ")
    public abstract List<MessagePO> listMessageBeforeMsgId(String msgId, String uniqueId, int limit);

    /**
     * Rows whose fromUniqueId is NULL are also dropped, because `NULL != value` is never true in
     * SQL.
     */
    @Query("SELECT * from message where  msgId > :lastReadMsgId AND (fromUniqueId = :uniqueId OR toUniqueId = :uniqueId) AND fromUniqueId != :selfUniqueId  order by  msgId ASC  LIMIT :limit ")
    public abstract List<MessagePO> getNotFromMeMessageAfterMsgId(String lastReadMsgId, String uniqueId, String selfUniqueId,int limit);
}
