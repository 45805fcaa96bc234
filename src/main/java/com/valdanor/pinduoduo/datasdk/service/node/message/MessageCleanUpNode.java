/*
 * Clears a conversation's messages. It asks the server to delete up to the last message, deletes
 * every local message for the conversation and updates the conversation. It then records the last
 * message id in MMKV, where getConvLastDeleteMsgId can read it back.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.MessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationDeleteNode;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationUpdateNode;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

public class MessageCleanUpNode {

    private static final String TAG = "MessageCleanUpNode";
    private Context mContext;

    private String mIdentifier;

    private MessageDAOImpl messageDAO;

    public MessageCleanUpNode(Context context, String identifier) {

        mContext = context;
        mIdentifier = identifier;
        messageDAO = new MessageDAOImpl(context, mIdentifier);
    }

    public boolean cleanUp(String uniqueId) {
        Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(uniqueId);
        // No conversation means there is nothing to clean, which is reported as success.
        if (conversation == null) {
            return true;
        }
        // Remote deletion is requested only when there is a last message id; local deletion runs
        // either way.
        if (!TextUtils.isEmpty(conversation.getLastMsgId())) {
            ConversationDeleteNode conversationDeleteNode = new ConversationDeleteNode(mContext, mIdentifier);
            conversationDeleteNode.remoteDeleteMsg(uniqueId, conversation.getLastMsgId(), true, 0, 3);
        }
        int result = messageDAO.deleteAllMsgByUniqueId(uniqueId);
        SDKLog.i(TAG, "MessageCleanUpNode uid %s", uniqueId);
        ConversationUpdateNode conversationUpdateNode = new ConversationUpdateNode(mContext, mIdentifier);
        conversationUpdateNode.updateConversationByMsgCleaned(conversation);

        // Saved after local deletion, even when the id is empty.
        saveLastMsgId(mIdentifier, uniqueId, conversation.getLastMsgId());

        // True only when at least one local message row was removed.
        return result > 0;
    }

    public String getConvLastDeleteMsgId(String identifier, String convUniqueId) {
        String key = getKey(identifier, convUniqueId);
        return MMKVCompat.getModuleByNameWithFlag("chat_datasdk", false, false).getString(key);
    }

    public void saveLastMsgId(String identifier, String uniqueId, String msgId) {
        String key = getKey(identifier, uniqueId);
        MMKVCompat.getModuleByNameWithFlag("chat_datasdk", false, false).putString(key, msgId);
    }

    /**
     * One key per identifier and conversation: identifier a and id u give
     * clean_up_conv_last_msg_a_u. Reads and writes both use the chat_datasdk module.
     */
    private String getKey(String identifier, String uniqueId) {
        return "clean_up_conv_last_msg_" + identifier + "_" + uniqueId;
    }
}
