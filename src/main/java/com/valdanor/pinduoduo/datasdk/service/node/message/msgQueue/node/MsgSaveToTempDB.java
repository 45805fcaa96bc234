/*
 * Converts between Message and TempMessagePO and reads, inserts and deletes temp-message rows
 * through TempMessageDAOImpl for one identifier.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.node;

import static com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.MsgAutoResendConstant.MSG_QUEUE_RESEND_TAG;

import android.content.Context;

import com.valdanor.pinduoduo.datasdk.dbOrm.dao.TempMessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.convert.TempMessageConvert;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.List;

public class MsgSaveToTempDB {

    private Context mContext;
    private String mIdentifier;
    private TempMessageDAOImpl tempMessageDAO;

    public MsgSaveToTempDB(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
        tempMessageDAO = new TempMessageDAOImpl(context, identifier);
    }

    /**
     * Reads every stored temp row and converts each back to a Message for this identifier, giving
     * the backlog that MsgCacheQueue.init reloads.
     */
    public List<Message> initMsgList() {
        List<TempMessagePO> list = tempMessageDAO.listAllTempMessage();
        SDKLog.i(MSG_QUEUE_RESEND_TAG, "init list:  " + list.size());
        return Safe.Chain.begin(list)
                .map(e -> TempMessageConvert.tempMsgPOToMsg(mIdentifier, e))
                .toList();
    }

    public void saveMsg(Message message) {
        TempMessagePO po = TempMessageConvert.msgToTempMsgPO(message);
        tempMessageDAO.insert(po);
    }

    /**
     * Takes a row rather than a Message, because the runner looks the row up by local id before
     * calling this.
     */
    public void removeMsg(TempMessagePO po) {
        tempMessageDAO.delete(po);
    }
}
