/*
 * Conversation service bound to one SDK instance by its identifier. It converts Conversation
 * models to and from ConversationPO rows and stores them through ConversationDAOImpl. After a
 * write it posts added or changed events through the conversation service that MsgSDK returns for
 * the same identifier. Mark-read, delete, modify, sync and total-unread work is handed to node
 * objects. The mark-read, sync and total-unread nodes are built once in the constructor, while the
 * delete and modify nodes are created fresh on each call. Adding a listener initialises the
 * total-unread node, and logout removes all listeners before logging that node out.
 */
package com.valdanor.pinduoduo.datasdk.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.ConversationDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.ConversationPO;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.convert.ConversationConvert;
import com.valdanor.pinduoduo.datasdk.service.IConversationService;
import com.valdanor.pinduoduo.datasdk.service.ISdkEventService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationDeleteNode;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationMarkReadNode;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationModifyNode;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationTotalUnreadNode;
import com.valdanor.pinduoduo.datasdk.service.node.SyncConversationNode;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.Arrays;
import java.util.List;

public class ConversationServiceImpl extends IConversationService {
    private static final String TAG = "ConversationServiceImpl";

    /**
     * Scopes every DAO, node and MsgSDK lookup made by this service, and prefixes the biz tag.
     */
    private String mIdentifier;
    private Context mContext;
    private ConversationDAOImpl conversationDAO;
    private SyncConversationNode syncConvNode;
    private ConversationMarkReadNode conversationMarkReadNode;
    private ConversationTotalUnreadNode conversationTotalUnreadNode;


    public ConversationServiceImpl(Context context, String identifier) {
        this.mContext = context;
        this.mIdentifier = identifier;

        this.conversationMarkReadNode = new ConversationMarkReadNode(mContext, identifier);
        this.conversationDAO = new ConversationDAOImpl(context, identifier);
        this.conversationTotalUnreadNode = new ConversationTotalUnreadNode(identifier);
        this.syncConvNode = new SyncConversationNode(context, identifier);
    }

    @Override
    public boolean addConversation(Conversation conv) {
        ConversationPO po = ConversationConvert.convToConvPO(conv);
        long rowId = conversationDAO.insert(po);

        // Only a positive row id counts as success, and only then is the added event posted.
        boolean isAddSuccess = rowId > 0;
        if (isAddSuccess) {
            // The event goes through the service that MsgSDK registers for this identifier, not
            // directly through this instance.
            MsgSDK.getInstance(mIdentifier).getConvService().postAddedEvent(Arrays.asList(conv));
        }

        return isAddSuccess;
    }

    @Override
    public boolean addConversationList(List<Conversation> convList) {
        List<ConversationPO> poList = ConversationConvert.convToConvPOList(convList);
        // The bulk insert's result is not checked: the added event is posted for the whole input
        // list and true is returned.
        conversationDAO.insert(poList);

        MsgSDK.getInstance(mIdentifier).getConvService().postAddedEvent(convList);
        return true;
    }

    @Override
    public void addEventListener(ISdkEventService.EventListener<Conversation> listener) {
        super.addEventListener(listener);
        // When the flow-control check passes (its default is true), init is posted to the Chat
        // thread pool and runs after this method returns. Otherwise it runs synchronously on the
        // caller's thread. Either way, init runs again for every listener that is added.
        if (AbTest.instance().isFlowControl("ab_chat_datasdk_fix_main_visit_db_6310", true)) {
            ThreadPoolProxy.getInstance().post(ThreadBiz.Chat, "ConversationServiceImpl#conversationTotalUnreadNodeInit",
                    () -> conversationTotalUnreadNode.init());
        } else {
            conversationTotalUnreadNode.init();
        }
    }

    @Override
    public List<Conversation> getAllConversations() {
        List<ConversationPO> poList = conversationDAO.listAllConversations();

        // Drops the conversation whose unique id equals the user's own unique id. That id is
        // looked up again for each row inside the filter.
        List<ConversationPO> filterList = Safe.Chain.begin(poList)
                .filter(it -> !TextUtils.equals(MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getSelfUniqueId(mIdentifier), it.getUniqueId()))
                .toList();

        return ConversationConvert.convPoToConvList(mIdentifier, filterList);
    }

    @Override
    public Conversation getConversation(String conversationId) {

        // The conversation id is matched against the row's unique id.
        ConversationPO or = conversationDAO.listConversationByUniqueId(conversationId);
        return ConversationConvert.convPoToConv(mIdentifier, or);
    }

    @Override
    public List<Conversation> getConversationList(List<String> conversationIds) {
        List<ConversationPO> poList = conversationDAO.listConversationByUniqueIdList(conversationIds);
        return ConversationConvert.convPoToConvList(mIdentifier, poList);
    }

    @Override
    public void logout() {
        // Listeners are removed first, so nothing is notified while the unread node logs out.
        this.removeAllEventListener();
        if (this.conversationTotalUnreadNode != null) {
            this.conversationTotalUnreadNode.logout();
        }
    }

    @Override
    public void onEnterBackground() {
        this.conversationMarkReadNode.onEnterBackground();

        // A new delete node is built for this call; only the mark-read node is reused.
        new ConversationDeleteNode(mContext, mIdentifier).onEnterBackground();
    }

    @Override
    public void onSync(int type, String dataString) {
        List<SyncConversationNode.ConvSyncBean> convSyncBeanList = GsonUtil.fromJson2List(dataString, SyncConversationNode.ConvSyncBean.class);
        // Returns early when the payload parses to an empty list, so the sync node is not called.
        if (convSyncBeanList.size() == 0) {
            return;
        }

        int typeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        // Keeps only non-null beans whose chat_type_id equals this instance's chat type id. For
        // example, with typeId 2, beans with ids 2, 5 and 2 leave two beans.
        List<SyncConversationNode.ConvSyncBean> filterList = Safe.Chain.begin(convSyncBeanList).filter(it -> it != null && typeId == it.chat_type_id).toList();

        // Logs the raw payload, not the filtered list.
        SDKLog.i(TAG, "SyncConversationNode  data " + dataString);

        // Also runs when the filter left nothing.
        this.syncConvNode.convSync(filterList, false);
    }

    @Override
    public int totalUnreadCount() {
        int totalCount = 0;

        List<Conversation> allConversations = this.getAllConversations();
        for (Conversation conv : allConversations) {
            // Counts only conversations with remindType 0 whose group frequency-control flag is
            // not "1". For example, unread counts 3 (remind 0), 5 (remind 1) and 2 (remind 0, flag
            // "1") give a total of 3. Because the list comes from getAllConversations, the user's
            // own conversation is never counted.
            if (conv.getRemindType() == 0 && !TextUtils.equals("1", conv.getConversationExt().groupMessageFrequenceControl)) {
                totalCount += conv.getAllUnreadCount();
            }
        }

        return totalCount;
    }

    @Override
    public boolean updateConversation(Conversation conv) {
        ConversationPO po = ConversationConvert.convToConvPO(conv);

        // Holds the value returned by the DAO update; the changed event is posted only when it is
        // positive.
        int rowId = conversationDAO.update(po);
        boolean update = rowId > 0;
        if (update) {
            MsgSDK.getInstance(mIdentifier).getConvService().postChangedEvent(Arrays.asList(conv));
        }

        return update;
    }

    @Override
    public boolean updateConversationList(List<Conversation> convList) {
        List<ConversationPO> poList = ConversationConvert.convToConvPOList(convList);

        // As in addConversationList, the changed event and true do not depend on what the update
        // returned.
        conversationDAO.update(poList);

        MsgSDK.getInstance(mIdentifier).getConvService().postChangedEvent(convList);
        return true;
    }

    @Override
    public String getBizTag() {
        // For example, identifier "abc" gives "abc_conversation_".
        return mIdentifier + "_conversation_";
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void markConversationRead(String uniqueId) {
        this.conversationMarkReadNode.markConversationRead(uniqueId);
    }


    @Override
    public boolean removeConversation(Conversation conversation) {
        ConversationDeleteNode conversationDeleteNode = new ConversationDeleteNode(mContext, mIdentifier);
        // Returns the delete node's own success flag.
        return conversationDeleteNode.deleteConvsation(conversation);
    }

    @Override
    public void updateConvTop(String uniqueId, boolean top, ICallBack<Boolean> callBack) {
        ConversationModifyNode conversationModifyNode = new ConversationModifyNode(mContext, mIdentifier);
        // The outcome reaches the caller only through callBack, and this method returns
        // immediately.
        conversationModifyNode.modifyConvTop(uniqueId, top, callBack);
    }

    @Override
    public void updateShieldState(String uniqueId, boolean shield, ICallBack<Boolean> callBack) {
        ConversationModifyNode conversationModifyNode = new ConversationModifyNode(mContext, mIdentifier);
        // As with pinning, the modify node reports the shield result through callBack.
        conversationModifyNode.modifyConvShield(uniqueId, shield, callBack);
    }


}
