/*
 * Revokes chat messages, both on the server and in local storage. revokeMsg looks up the sender's
 * nickname locally and asks the server to revoke the message through MessageRevokeHttpCall. On
 * success it calls revokeMsgLocal, which rewrites the message as type 31 with a generated summary
 * and info payload and saves it through MessageUpdateNode, which also refreshes the conversation.
 * revokeMsgLocal then flags, on a background thread, later messages that quote it, and records the
 * msgId in an MMKV store. MessageUpdateNode reads that record through isRevokedMsgId so that, once
 * code sync has finished, sync drops the revoked message instead of inserting it.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.model.UserInfo;
import com.valdanor.pinduoduo.datasdk.service.IUserInfoService;
import com.valdanor.pinduoduo.datasdk.service.helper.MsgHelper;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.MessageRevokeHttpCall;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import mmkv.proxy.MmkvSharedPreferences;

import java.util.Collections;
import java.util.List;

public class MessageRevokeNode {
    private static final String TAG = "MessageRevokeNode";
    private Context mContext;
    private String mIdentifier;
    private MessageRevokeHttpCall revokeHttpCall;
    private MmkvSharedPreferences mmkv;

    public MessageRevokeNode(Context context, String identifier){
        mContext = context;
        mIdentifier = identifier;
        revokeHttpCall = new MessageRevokeHttpCall(mIdentifier);
        // Every instance opens the same "chat_datasdk" module, so a flag saved by one node is
        // visible to the fresh MessageRevokeNode instances that MessageUpdateNode creates for each
        // synced message.
        mmkv = MMKVCompat.getModuleByNameWithFlag("chat_datasdk", false, false);
    }

    /**
     * The single text item carries the same string as the summary set in modifyRevokeMsg, because
     * both come from getText with the same arguments.
     */
    private static JsonObject geneSelfEditClickAction(boolean revokeBySelf, SyncMessageNode.OperatorInfo opInfo){
        JsonObject info = new JsonObject();
        info.addProperty("version", 1);
        JsonArray itemContent = new JsonArray();
        itemContent.add(getJson("text", getText(revokeBySelf, opInfo)));
        info.add("item_content", itemContent);
        return info;
    }

    private static JsonObject getJson(String type, String text) {
        JsonObject object = new JsonObject();
        object.addProperty("type", type);
        object.addProperty("text", text);
        return object;
    }

    /**
     * Picks one of three wordings. When both operator and operated user are known, the operator
     * prefix is "你" (you) if the operator is self, else "管理员" (administrator). For a self operator
     * the operated user is named in quotes; otherwise the text says "你的" (your) if the operated
     * user is self, or nothing. For example, an admin revoking self's message gives
     * "管理员撤回了你的一条消息". When only one side is known, revokeBySelf chooses the "you revoked" wording.
     * Otherwise the operator is named, falling back to "对方" (the other party).
     */
    private static String getText(boolean revokeBySelf, SyncMessageNode.OperatorInfo opInfo) {
        String result;
        SDKLog.i(TAG, "revoke getText is revokeBySelf: %s", revokeBySelf);
        SyncMessageNode.Operator operator = opInfo != null ? opInfo.operator : null;
        SyncMessageNode.Operator operated = opInfo != null ? opInfo.operatedUser : null;
        if (operator != null && operated != null) {
            String id = opInfo.identifier;
            // The method is static, so the self check is keyed by opInfo.identifier rather than by
            // the node's own identifier.
            boolean isOperatorSelf = TextUtils.equals(operator.getUniqueId(id), MsgSDK.getInstance(id).getMsgOpenPoint().getSelfUniqueId(id));
            boolean isOperatedSelf = TextUtils.equals(operated.getUniqueId(id), MsgSDK.getInstance(id).getMsgOpenPoint().getSelfUniqueId(id));
            String operatorPre = isOperatorSelf ?  "你" : "管理员";
            String operatedPre = isOperatorSelf ? String.format("\"%s\"的", operated.name) : isOperatedSelf ? "你的" : "";
            result = String.format("%s撤回了%s一条消息", operatorPre, operatedPre);

            SDKLog.i(TAG, "revoke getText, operator uniqueId: %s, operated uniqueId: %s, selfUniqueId: %s", operator.getUniqueId(id),
                    operated.getUniqueId(id), MsgSDK.getInstance(id).getMsgOpenPoint().getSelfUniqueId(id));
            SDKLog.i(TAG, "revoke getText, identifier: %s,  operator: %s, operated: %s, result: %s", id, operator, operated, result);
        } else if (revokeBySelf) {
            result = operated != null ? String.format("你撤回了\"%s\"的一条消息", operated.name) : "你撤回了一条消息";
        } else {
            result = operator != null ? ("\"" + operator.name + "\"撤回了一条消息") : "对方撤回了一条消息";
        }
        return result;
    }

    /**
     * Looks at up to 1000 messages after the revoked one in the same conversation. Only those
     * whose quoteMsg.msg_id equals the revoked msgId are marked with quoteMsgRevoked "1" and
     * persisted. Messages that are already marked are skipped, which avoids repeat writes.
     */
    private void modifyMsgContainsRevokeMsg(String convUniqueId, Message revokeMessage) {
        Safe.Chain<Message> list = Safe.Chain.begin(
                MsgSDK.getInstance(mIdentifier).getMsgService().getMessagesAfterMsg(convUniqueId, revokeMessage, 1000));

        list.foreach(msg -> {
            if (msg.getMessageExt().quoteMsg == null) {
                return;
            }
            // A missing quote, msg_id or string value resolves to "" rather than throwing.
            String msgQuoteInfo = Safe.BaseChain.begin(msg)
                    .next(msgObj -> msgObj.getMessageExt().quoteMsg)
                    .next(quoteMsg -> quoteMsg.get("msg_id"))
                    .next(msgIdElement -> msgIdElement.getAsString())
                    .getOrElse("");
            String quoteMsgRevoked = msg.getMessageExt().quoteMsgRevoked;
            if (!TextUtils.equals(msgQuoteInfo, revokeMessage.getMsgId())) {
                return;
            }
            if (TextUtils.equals(quoteMsgRevoked, "1")) {
                return;
            }
            msg.getMessageExt().quoteMsgRevoked = "1";
            MsgSDK.getInstance(mIdentifier).getMsgService().updateMessage(msg);
        });
    }

    /**
     * Mutates the passed instance and returns it. The ext context is replaced outright, so any
     * earlier context on the message is lost.
     */
    public static Message modifyRevokeMsg(Message message, boolean revokeBySelf, SyncMessageNode.OperatorInfo opInfo){
        message.setType(31);
        message.setSummary(getText(revokeBySelf, opInfo));
        message.setInfo(geneSelfEditClickAction(revokeBySelf, opInfo));
        JsonObject jsonObject = new JsonObject();
        /**
         * 标记消息被更新， 需要修改会话最后一条消息的显示
         */
        jsonObject.addProperty("update_type", 3);
        message.getMessageExt().context = jsonObject;
        return message;
    }

    private static User operatorToUser(SyncMessageNode.Operator operator) {
        User user = new User();
        if (operator == null) {
            return user;
        }
        user.setUserType(Integer.toString(operator.user_type));
        user.setUid(operator.user_id);
        user.setHostId(operator.host_id);
        return user;
    }

    public void revokeMsg(Message message, ICallBack<Boolean> callBack){

        // A null message or msgId fails through the callback without any network call; callBack
        // itself must be non-null.
        if (message == null || message.getMsgId() == null) {
            callBack.onError("message msgId empty", null);
            return;
        }

        String uniqueId = MsgHelper.getMsgConvUniqueId(mIdentifier, message);

        String fromUniqueId = message.getFromUniqueId();

        List<UserInfo> list = null;

        IUserInfoService userInfoService = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getUserService(mIdentifier);
        if (userInfoService != null) {
            list = userInfoService.getUserInfoFromLocal(Collections.singletonList(fromUniqueId));
        }

        // Falls back to "" when there is no user service or no local entry for the sender; an
        // empty name skips the extra operator info in onSuccess.
        String name = list != null && list.size() > 0 ? list.get(0).getNickname() : "";
        SDKLog.i(TAG, "MessageRevokeNode revoke msg  " + "fromUniqueId: %s, name: %s", fromUniqueId, name);
        final String messageFromName = name;
        revokeHttpCall.sendToRemote(uniqueId, message.getMsgId(), new ICallBack<Boolean>(){
            // lastRevokeMessage is serialized before revokeMsgLocal rewrites type, summary and
            // info, so it keeps the message as it was before the revoke.
            @Override
            public void onSuccess(Boolean aBoolean) {
                // 保存老的撤回消息
                message.getMessageExt().lastRevokeMessage = GsonUtil.toJson(message);

                //非我操作的撤回，增加操作人
                if (MsgHelper.msgNotMyself(mIdentifier, message) && !TextUtils.isEmpty(messageFromName)) {
                    SyncMessageNode.Operator operator = new SyncMessageNode.Operator();
                    operator.name = messageFromName;
                    SyncMessageNode.OperatorInfo opInfo = new SyncMessageNode.OperatorInfo(mIdentifier, null, operator);
                    revokeMsgLocal(message, true, opInfo);
                } else {
                    revokeMsgLocal(message, true, null);
                }
                callBack.onSuccess(true);
                SDKLog.i(TAG, "MessageRevokeNode revoke msg  " + message.getMsgId());
            }

            @Override
            public void onError(String s, Object o) {
                callBack.onError(s, o);
                SDKLog.e(TAG, "MessageRevokeNode revoke msg  " + message.getMsgId() + " onError " + s);
            }
        });
    }

    /**
     * The database update and conversation refresh run synchronously. Marking quoting messages is
     * posted to the chat thread pool, so it may finish after the callers' success callback. The
     * msgId is saved last.
     */
    public void revokeMsgLocal(Message message, boolean revokeBySelf, SyncMessageNode.OperatorInfo opInfo){
        Message revokeMessage = modifyRevokeMsg(message, revokeBySelf, opInfo);
        revokeMessage.setType(31);
        new MessageUpdateNode(mContext, mIdentifier).updateMsgRefreshConv(revokeMessage);

        /**
         * 异步修复revoke的quotemsg
         */
        ThreadPoolProxy.getInstance().post(ThreadBiz.Chat, "MessageRevokeNode#sdk_msg_revoke", () -> {
            String uniqueId = MsgHelper.getMsgConvUniqueId(mIdentifier, revokeMessage);
            modifyMsgContainsRevokeMsg(uniqueId, revokeMessage);
        });
        saveRevokedMsgId(mIdentifier, revokeMessage.getMsgId());
    }

    /**
     * With identifier "a" and msgId "42" the key is "message_revoke_msg_a_42", so flags are kept
     * per account and per message.
     */
    private String getKey(String identifer, String msgId){
        return "message_revoke_msg_" +  identifer + "_" + msgId;
    }

    /**
     * Returns false for any id that was never saved.
     */
    public boolean isRevokedMsgId(String identifer, String msgId){
        return mmkv.getBoolean(getKey(identifer, msgId), false);
    }

    public void saveRevokedMsgId(String identifer, String msgId){
        mmkv.putBoolean(getKey(identifer, msgId), true);
    }

}
