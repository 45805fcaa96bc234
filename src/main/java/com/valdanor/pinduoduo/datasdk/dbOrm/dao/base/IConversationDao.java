/*
 * Conversation-table lookups on top of the generic base DAO. Rows can be fetched by one uniqueId,
 * by a list of them, or all at once.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.dao.base;

import androidx.room.Dao;
import androidx.room.Query;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.ConversationPO;

import java.util.List;

@Dao
public abstract class IConversationDao extends IBaseDao<ConversationPO> {
    /**
     * Room returns null when no row matches.
     */
    @Query("SELECT * from conversation where uniqueId = :uniqueId LIMIT 1")
    public abstract ConversationPO listConvByUniqueId(String uniqueId);

    @Query("SELECT * from conversation where uniqueId in (:uidList)")
    public abstract List<ConversationPO> listConvByUniqueIdList(List<String> uidList);

    @Query("SELECT * from conversation")
    public abstract List<ConversationPO> listALLConversation();
}
