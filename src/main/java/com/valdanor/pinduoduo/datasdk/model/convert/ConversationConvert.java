/*
 * Maps conversations between the in-memory Conversation model and the ConversationPO database row,
 * copying each column by hand, with list versions that send every element through the single-item
 * method via Safe.Chain. Pin state is stored as an int 1 or 0 on the row. The top flag has no
 * column of its own: it travels inside the JSON ext column as isTop "1", and is written there on
 * save and read back on load.
 */
package com.valdanor.pinduoduo.datasdk.model.convert;

import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.ConversationPO;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.List;

public class ConversationConvert {

    /**
     * The uniqueId argument is passed to Conversation.createConv to build the object; the row's
     * own unique id is then copied separately. A null row returns null.
     */
    public static Conversation convPoToConv(String uniqueId, ConversationPO conversationPO) {
        if (conversationPO == null) {
            return null;
        }
        Conversation conversation = Conversation.createConv(uniqueId);
        conversation.setId(conversationPO.getId());
        conversation.setUniqueId(conversationPO.getUniqueId());
        conversation.setNickName(conversationPO.getNickName());
        conversation.setLogo(conversationPO.getLogo());
        conversation.setDraft(conversationPO.getDraft());
        // Only exactly 1 counts as pinned; 0 or any other stored value reads as unpinned.
        conversation.setPin(conversationPO.getIsPin() == 1);
        conversation.setRemindType(conversationPO.getRemindType());
        conversation.setUnreadCount(conversationPO.getUnreadCount());
        conversation.setLastLocalId(conversationPO.getLastLocalId());
        conversation.setLastMsgId(conversationPO.getLastMsgId());
        conversation.setLastReadLocalId(conversationPO.getLastReadLocalId());
        conversation.setLastReadMsgId(conversationPO.getLastReadMsgId());
        conversation.setDisplayTime(conversationPO.getDisplayTime());
        conversation.setUpdateTime(conversationPO.getUpdateTime());
        conversation.setSummary(conversationPO.getSummary());
        conversation.setLastMessageStatus(conversationPO.getLastMessageStatus());
        // A null or empty ext column, or one GsonUtil parses to null, leaves the ext object that
        // createConv made and does not set top.
        if (!TextUtils.isEmpty(conversationPO.getExt())) {
            Conversation.ConversationExt conversationExt = GsonUtil.fromJson(conversationPO.getExt(),
                Conversation.ConversationExt.class);
            if (conversationExt != null) {
                conversation.setConversationExt(conversationExt);
                // Top is true only when isTop equals "1": {"isTop":"1"} gives top, while
                // {"isTop":"0"} or a missing key gives not top.
                conversation.setTop(TextUtils.equals(conversationExt.isTop, "1"));
            }
        }
        return conversation;
    }

    public static List<Conversation> convPoToConvList(String uniqueId, List<ConversationPO> conversationPOList) {
        return Safe.Chain.begin(conversationPOList)
            .map(conversationPO -> convPoToConv(uniqueId, conversationPO))
            .toList();
    }

    public static ConversationPO convToConvPO(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationPO conversationPO = new ConversationPO();
        conversationPO.setId(conversation.getId());
        conversationPO.setUniqueId(conversation.getUniqueId());
        conversationPO.setNickName(conversation.getNickName());
        conversationPO.setLogo(conversation.getLogo());
        conversationPO.setDraft(conversation.getDraft());
        conversationPO.setIsPin(conversation.isPin() ? 1 : 0);
        conversationPO.setRemindType(conversation.getRemindType());
        conversationPO.setUnreadCount(conversation.getUnreadCount());
        conversationPO.setLastLocalId(conversation.getLastLocalId());
        conversationPO.setLastMsgId(conversation.getLastMsgId());
        conversationPO.setLastReadLocalId(conversation.getLastReadLocalId());
        conversationPO.setLastReadMsgId(conversation.getLastReadMsgId());
        conversationPO.setDisplayTime(conversation.getDisplayTime());
        conversationPO.setUpdateTime(conversation.getUpdateTime());
        conversationPO.setSummary(conversation.getSummary());
        conversationPO.setLastMessageStatus(conversation.getLastMessageStatus());
        // Copies the top flag into the ext object before it is serialized, so the ext JSON is
        // where top is persisted. This changes the passed Conversation's ext, and
        // getConversationExt() must be non-null here.
        if (conversation.isTop()) {
            conversation.getConversationExt().isTop = "1";
        } else {
            conversation.getConversationExt().isTop = null;
        }
        conversationPO.setExt(GsonUtil.toJson(conversation.getConversationExt()));
        return conversationPO;
    }

    public static List<ConversationPO> convToConvPOList(List<Conversation> conversationList) {
        return Safe.Chain.begin(conversationList)
            .map(ConversationConvert::convToConvPO)
            .toList();
    }
}
