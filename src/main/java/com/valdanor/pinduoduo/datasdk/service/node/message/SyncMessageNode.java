/*
 * Applies a batch of synced messages to local storage. onSync parses the JSON array and keeps only
 * the wanted messages. It then cuts the list into runs of consecutive instruct (types 1001, 1002
 * and 1004) and ordinary messages, keeping their order. Ordinary runs are converted, inserted and
 * used to update conversations. In an instruct run, conversation transfers (1001) are applied
 * first, then message modify, delete and revoke (1002), then group instructs (1004). Group
 * instructs that should be shown are saved like ordinary messages, every 1004 drives the
 * group-state handlers, and the touched groups are refreshed together on the Chat thread pool.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.Group;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.model.convert.MessageConvert;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.service.helper.MsgHelper;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.MessageGetHistoryHttpCall;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationDeleteNode;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationUpdateNode;
import com.valdanor.pinduoduo.datasdk.service.node.group.GroupRefreshNode;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import com.valdanor.router.Router;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncMessageNode {
    private static final String TAG = "SyncMessageNode";
    private Context mContext;
    private String mIdentifier;

    public SyncMessageNode(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    /**
     * Only runs when the group exists locally and the instruct carries group_info.
     * announcement_info is stored as a JSON string and the notice banner is switched on.
     */
    private void addGroupNotice(String conversationID, GroupInstructInfo infoBean) {
        Group group = MsgSDK.getInstance(mIdentifier).getGroupService().getGroup(conversationID);
        if (group != null && infoBean != null && infoBean.group_info != null) {
            group.getGroupExt().groupNotice = GsonUtil.toJson(infoBean.group_info.announcement_info);
            group.getGroupExt().groupNoticeBannerShouldShow = true;
            MsgSDK.getInstance(mIdentifier).getGroupService().updateGroup(group);
        }
    }

    /**
     * The group's conversation is looked up by the instruct's target unique id. If there is no
     * local conversation, nothing is removed.
     */
    private void deleteGroupConversation(RemoteMessage remoteMessage) {
        SDKLog.i(TAG, "deleteGroupConversation groupId " + remoteMessage.getUniqueTo(mIdentifier) + "  msgId "+remoteMessage.getMsgId());
        Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(remoteMessage.getUniqueTo(mIdentifier));
        if (conversation != null) {
            MsgSDK.getInstance(mIdentifier).getConvService().removeConversation(conversation);
        }
    }

    /**
     * msg_id is the server message id. A message that is not stored locally is skipped.
     */
    private void deleteMsg(ModifyMsgInfo infoBean) {
        Message msg = MsgSDK.getInstance(mIdentifier).getMsgService().getMessageByMsgId(infoBean.msg_id);
        if (msg != null) {
            new MessageDeleteNode(mContext, mIdentifier).deleteMsgLocal(msg);
        }
    }

    /**
     * Only state_type 19 is handled. Any other state leaves the group unchanged.
     */
    private void doWhenDissolveGroup(String groupId, GroupInstructInfo infoBean) {
        if (infoBean.state_type == 19) {
            new GroupRefreshNode(mContext, mIdentifier).doWhenDissolveGroup(groupId, infoBean);
        }
    }

    /**
     * Handles state_type 4 and 11 for a group that is stored locally. The operated users' ids are
     * appended to the member list only when the current user's id is not yet in it. No duplicate
     * check is made against members already present.
     */
    private void doWhenInviteToGroup(String groupId, GroupInstructInfo infoBean) {
        if (infoBean.state_type == 4
                || infoBean.state_type == 11) {
            Group group = MsgSDK.getInstance(mIdentifier).getGroupService().getGroup(groupId);
            if (group != null) {
                List<String> selfRole = Safe.Chain.begin(group.getGroupMembers())
                        .filter(item -> TextUtils.equals(item, MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getSelfUniqueId(mIdentifier)))
                        .toList();
                if (selfRole.size() == 0) {
                    List<String> list = Safe.Chain.begin(infoBean.operated_users).map(GroupInstructInfo.OperatorUser::getUniqueId).toList();
                    if (list.size() > 0) {
                        List<String> memberStrList = group.getGroupMembers();
                        memberStrList.addAll(list);
                        group.setGroupMembers(memberStrList);
                        MsgSDK.getInstance(mIdentifier).getGroupService().updateGroup(group);
                    }
                }
            }
        }
    }
    private void doWhenRemoveFromGroup(String groupId, GroupInstructInfo infoBean) {
        if (infoBean.state_type == 7) {
            new GroupRefreshNode(mContext, mIdentifier).doWhenRemoveFromGroup(groupId, infoBean);
        }
    }

    /**
     * Only update_type 1 (modify), 2 (delete) and 3 (revoke) act. Any other value, a null info or
     * JSON that fails to parse leaves the message untouched.
     */
    private void exeInstructMsg(RemoteMessage remoteMessage) {
        ModifyMsgInfo infoBean = null;
        if (remoteMessage.getInfo() != null) {
            infoBean = GsonUtil.fromJson(remoteMessage.getInfo(), ModifyMsgInfo.class);
            if(infoBean == null) {
                return;
            }
            SDKLog.i(TAG, "InstructMessageSyncNode exeInstructMsg infoBean " + infoBean.toString());
            if (infoBean.update_type == 1) {
                modifyMsg(infoBean);
            } else if (infoBean.update_type == 2) {
                deleteMsg(infoBean);
            } else if (infoBean.update_type == 3) {
                revokeMsgLocal(infoBean);
            }

        }
    }

    /**
     * Converts each remote message with the given origin and inserts the list. Only the messages
     * that the insert returns go on to the conversation update. Messages whose sender is the
     * forward-assist conversation are stored but do not update conversations.
     */
    private void handleSyncMessageList(List<RemoteMessage> remoteMessageList, int origin) {
        SDKLog.i(TAG, "onMessageSync, msgSyncItemList size: " + remoteMessageList.size());
        List<Message> msgList = Safe.Chain.begin(remoteMessageList).
                map((item) -> {
                    return MessageConvert.syncMsgConvertToMessage(item, mIdentifier, origin);
                })
                .toList();
        List<Message> insertedMessages = new MessageUpdateNode(mContext, mIdentifier).insertMessageListFromSyncToDB(msgList, true);
        // 过滤掉转发助手会话的消息
        List<Message> showMsg = Safe.Chain.begin(insertedMessages)
                .filter(message -> !User.isForwardAssistConv(message.getFromUniqueId()))
                .toList();
        new ConversationUpdateNode(mContext, mIdentifier).updateConversationByMsgListFromSync(showMsg);
    }

    /**
     * These three types make a message an instruct. getInstructType maps them to 1 and everything
     * else to 2.
     */
    public static boolean isInstructMsg(RemoteMessage remoteMessage) {
        return remoteMessage.getType() == 1001
                || remoteMessage.getType() == 1002
                || remoteMessage.getType() == 1004;
    }

    /**
     * The target message is found by its server id. If it is missing locally, the instruct is
     * dropped.
     */
    private void modifyMsg(ModifyMsgInfo infoBean) {
        Message msg = MsgSDK.getInstance(mIdentifier).getMsgService().getMessageByMsgId(infoBean.msg_id);
        if (msg != null) {
            // update_content replaces the whole info with a single "content" property. If
            // update_info is also present, it overwrites that, so update_info wins.
            if (infoBean.update_content != null) {
                JsonObject contentOb = new JsonObject();
                contentOb.addProperty("content", infoBean.update_content);
                msg.setInfo(contentOb);
            }
            if (infoBean.update_info != null) {
                msg.setInfo(infoBean.update_info);
            }
            // Listed keys are removed from the extension context only when that context exists and
            // has the key. Absent keys are ignored.
            if (infoBean.delete_context_field_list != null){
                Safe.Chain.begin(infoBean.delete_context_field_list)
                        .foreach(it ->{
                            JsonObject contextOb =  msg.getMessageExt().context;
                            if (contextOb != null && contextOb.has(it)) {
                                contextOb.remove(it);
                            }
                        });
            }
            // Merging runs after the replacements, so it adds to the new info. JsonObject.add
            // overwrites keys that already exist.
            if (infoBean.merge_info_field != null && msg.getInfo() != null) {
                for (Map.Entry<String, JsonElement> entry : infoBean.merge_info_field.entrySet()) {
                    msg.getInfo().add(entry.getKey(), entry.getValue());
                }
            }
            MsgSDK.getInstance(mIdentifier).getMsgService().updateMessage(msg);
            SDKLog.i(TAG, "InstructMessageSyncNode modifyMsg msg  " + msg.getId() + " info " + infoBean);
        }
    }

    /**
     * Only called with one run from splitItemsByInstruct, so a list is either all instructs or all
     * ordinary messages. Transfers run first because they can delete a conversation and reload its
     * history before the later instructs act on it.
     */
    private void onSyncMessageList(List<RemoteMessage> remoteMessageList, boolean isInstruct, int origin) {
        if (!isInstruct) {
            handleSyncMessageList(remoteMessageList, origin);
            return;
        }

        // 先处理转会话指令
        transConv(remoteMessageList);

        //处理修改消息指令
        Safe.Chain.begin(remoteMessageList)
                .filter(msg -> msg.getType() == 1002)
                .foreach(msg -> {
                    exeInstructMsg(msg);
                });
        // 群通知需要特殊处理
        List<RemoteMessage> groupInstructs = Safe.Chain.begin(remoteMessageList)
                .filter(msg -> msg.getType() == 1004)
                .toList();
        // Keeps 1004 messages for which isGroupInstructMsg is false: need_show not 0, a null info,
        // or info that does not parse. Only these are stored as visible messages. Every 1004 in
        // the run still reaches doOnGroupInstructEvent.
        List<RemoteMessage> normalGroupInstructsToSave = Safe.Chain.begin(groupInstructs)
                .filter((msg) -> {
                    return !isGroupInstructMsg(msg);
                })
                .toList();
        // 保存需要展示的群通知消息
        handleSyncMessageList(normalGroupInstructsToSave, origin);

        // 处理其他的群指令事件
        doOnGroupInstructEvent(groupInstructs);
    }

    /**
     * The negated msgNotMyself result is passed to the revoke node, and also decides whether the
     * log line is written. The operator and the operated user from the instruct travel with it in
     * an OperatorInfo.
     */
    private void revokeMsgLocal(ModifyMsgInfo infoBean) {
        Message msg = MsgSDK.getInstance(mIdentifier).getMsgService().getMessageByMsgId(infoBean.msg_id);
        if (msg != null) {
            boolean isOperator = MsgHelper.msgNotMyself(mIdentifier, msg);
            if (!isOperator)
                SDKLog.i(TAG, "revokeMsgLocal getText, identifier: %s,  message: %s", mIdentifier, msg);
            new MessageRevokeNode(mContext, mIdentifier).revokeMsgLocal(msg, !isOperator,
                    new OperatorInfo(mIdentifier, infoBean.operator, infoBean.operated_user));
        }
    }


    /**
     * 根据instruct将msgList分开,所有连续 instruct 相同的划分为一个分组
     * 如 0  0  1  1  2  2  0 划分为 【0，0】【1，1】【2，2】【0】
     */
    public static List<List<RemoteMessage>> splitItemsByInstruct(List<RemoteMessage> remoteMessageList) {
        // A null or empty input gives an empty list. Otherwise the first message opens a group.
        // For types 5, 1002, 1004, 5 the instruct types are 2, 1, 1, 2, which gives three groups:
        // [5], [1002, 1004], [5].
        if (remoteMessageList == null || remoteMessageList.size() == 0)
            return new ArrayList<>();
        List<List<RemoteMessage>> groupedMsgList = new ArrayList<>();

        List<RemoteMessage> records = new ArrayList<>();
        records.add(remoteMessageList.get(0));
        groupedMsgList.add(records);
        int lastInstruct = getInstructType(remoteMessageList.get(0));
        for (int i = 1; i < remoteMessageList.size(); i++) {
            int curInstruct = getInstructType(remoteMessageList.get(i));
            if (curInstruct == lastInstruct) {
                groupedMsgList.get(groupedMsgList.size() - 1).add(remoteMessageList.get(i));
            } else {
                List<RemoteMessage> cur = new ArrayList<>();
                cur.add(remoteMessageList.get(i));
                groupedMsgList.add(cur);
                lastInstruct = curInstruct;
            }
        }

        return groupedMsgList;
    }

    /**
     * Only type 1001 with non-null info is handled. isTransConvTargetSelf decides, from
     * target_uin, whether this account is the receiving side of the transfer.
     */
    private void transConv(List<RemoteMessage> remoteMessageList) {
        Safe.Chain.begin(remoteMessageList)
                .filter(msg -> msg.getType() == 1001)
                .foreach(msg -> {
                    if (msg.getInfo() != null) {
                        TransConvInfo infoBean = GsonUtil.fromJson(msg.getInfo(), TransConvInfo.class);
                        if(infoBean == null) {
                            // Returning inside the lambda skips only this message. The loop goes
                            // on with the next one.
                            return;
                        }
                        SDKLog.i(TAG, "InstructMessageSyncNode transConv infoBean " + infoBean);
                        boolean isTargetSelf = Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class).isTransConvTargetSelf(mIdentifier, infoBean.target_uin);
                        Message infoMessage = MessageConvert.remoteMessageToMessage(msg, mIdentifier);
                        String conversationId = MsgHelper.getMsgConvUniqueId(mIdentifier, infoMessage);
                        // hostId stays null when the message has no recipient, and is passed to
                        // the history call that way.
                        String hostId = null;
                        if (msg.getTo() != null) {
                            hostId = msg.getTo().getHostId();
                        }
                        SDKLog.i(TAG, "InstructMessageSyncNode transConv %s isTargetSelf %s", conversationId, isTargetSelf);
                        // On the receiving side, the local conversation is deleted and rebuilt
                        // from the history returned for this message id, saved with origin 1. On
                        // the other side, an existing conversation is only flagged as transferred
                        // out. If none exists, nothing changes.
                        if (isTargetSelf) {
                            new ConversationDeleteNode(mContext, mIdentifier).localDeleteConv(conversationId);
                            List<RemoteMessage> response = new MessageGetHistoryHttpCall(mIdentifier).getFromRemote(conversationId, infoMessage.getMsgId(), hostId);
                            SDKLog.i(TAG, "MessageGetHistoryHttpCall size  " + response.size());
                            handleSyncMessageList(response, 1);
                        } else {
                            Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(conversationId);
                            if (conversation != null) {
                                conversation.getConversationExt().isTransOutConv = true;
                                MsgSDK.getInstance(mIdentifier).getConvService().updateConversation(conversation);
                            }
                        }
                    }
                });
    }

    /**
     * Types below 1000 and the three instruct types pass. Types from 1000 upward other than those
     * three are dropped, for example 1003.
     */
    public static boolean validMessage(RemoteMessage remoteMessage) {
        // 普通的二人消息指令应该过滤
        return remoteMessage.getType() < 1000
                || remoteMessage.getType() == 1001
                || remoteMessage.getType() == 1002
                || remoteMessage.getType() == 1004;
    }


    /**
     * For each type-1004 message whose info parses, all three state handlers are called in turn,
     * and each checks its own state_type. After that, 5 removes the group conversation and 24
     * stores the group notice.
     */
    public void doOnGroupInstructEvent(List<RemoteMessage> groupInstructs) {
        Safe.Chain.begin(groupInstructs)
                .foreach(msg -> {
                    if (msg.getType() == 1004) {
                        if (msg.getInfo() != null) {
                            GroupInstructInfo infoBean = GsonUtil.fromJson(msg.getInfo(), GroupInstructInfo.class);
                            if(infoBean == null) {
                                return;
                            }
                            SDKLog.i(TAG, "doOnGroupInstructEvent infoBean " + infoBean.toString());

                            doWhenInviteToGroup(msg.getUniqueTo(mIdentifier), infoBean);

                            doWhenRemoveFromGroup(msg.getUniqueTo(mIdentifier), infoBean);

                            doWhenDissolveGroup(msg.getUniqueTo(mIdentifier), infoBean);

                            if (infoBean.state_type == 5) {
                                deleteGroupConversation(msg);
                            } else if (infoBean.state_type == 24) {
                                addGroupNotice(msg.getUniqueTo(mIdentifier), infoBean);
                            }
                        }
                    }
                });
        // 刷新涉及的群信息
        Set<String> groupIdSet = new HashSet<>();
        // Ids are collected from every 1004 message, including ones with null or unparsable info.
        // The set drops duplicates, so each group is refreshed once.
        Safe.Chain.begin(groupInstructs)
                .filter(remoteMessage -> remoteMessage.getType() == 1004)
                .foreach(remoteMessage -> {
                    groupIdSet.add(remoteMessage.getUniqueTo(mIdentifier));
                });
        // The refresh runs on the Chat thread pool, after this method returns. A batch with no
        // 1004 messages posts nothing.
        if (groupIdSet.size() > 0) {
            ThreadPoolProxy.getInstance().post(ThreadBiz.Chat, "SyncMessageNode#batchRefreshGroupInfo", () -> {
                MsgSDK.getInstance(mIdentifier).getGroupService().batchRefreshGroupInfo(new ArrayList<>(groupIdSet));
            });
        }
    }

    /**
     * Returns true only for a 1004 whose info parses and has need_show equal to 0. It parses the
     * info again on each call.
     */
    public boolean isGroupInstructMsg(RemoteMessage remoteMessage) {
        if (remoteMessage.getType() == 1004) {
            if (remoteMessage.getInfo() != null) {
                GroupInstructInfo infoBean = GsonUtil.fromJson(remoteMessage.getInfo(), GroupInstructInfo.class);
                if(infoBean == null) {
                    return false;
                }
                SDKLog.i(TAG, "InstructMessageSyncNode isGroupInstructMsg infoBean " + infoBean.toString());
                if (infoBean.need_show == 0) {
                    return true;
                }
            }
        }
        return false;

    }

    public void onSync(String data, int origin) {
        List<RemoteMessage> remoteMessageList = GsonUtil.fromJson2List(data, RemoteMessage.class);
        // An empty parse result ends the sync with no changes.
        if (remoteMessageList.size() == 0) {
            return;
        }

        // 按 chatTypeId 过滤消息
        int chatTypeId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getChatTypeId(mIdentifier);
        // A message is kept when it matches this identifier's chat type, its sender and recipient
        // unique ids differ, and validMessage accepts its type.
        List<RemoteMessage> chatTypeMatchedList = Safe.Chain.begin(
                Safe.Chain.begin(remoteMessageList)
                        .filter(remoteMessage -> remoteMessage.getChatTypeId() == chatTypeId)
                        .filter(remoteMessage -> !TextUtils.equals(remoteMessage.getUniqueFrom(mIdentifier), remoteMessage.getUniqueTo(mIdentifier))) // 过滤掉自己给自己发的消息
                        .toList())
                .filter(SyncMessageNode::validMessage)// 过滤一些无需展示的消息
                .toList();

        boolean isConvId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier);
        // For group or conversation-id identifiers every matched message is kept. Otherwise only
        // messages from or to the current user remain.
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierGroup(mIdentifier) ||
                isConvId) {
            // 群聊, 无需过滤自己无关消息
        } else {
            String selfUserId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getSelfUniqueId(mIdentifier);
            // With no self id, the error is logged and the list is left unfiltered.
            if (TextUtils.isEmpty(selfUserId)) {
                SDKLog.e(TAG, " selfUserId empty ");
            } else {
                chatTypeMatchedList = Safe.Chain.begin(chatTypeMatchedList)
                        .filter(remoteMessage -> {
                            return (remoteMessage.getFrom() != null && TextUtils.equals(remoteMessage.getUniqueFrom(mIdentifier), selfUserId)) ||
                                    (remoteMessage.getTo() != null && TextUtils.equals(remoteMessage.getUniqueTo(mIdentifier), selfUserId));
                        })
                        .toList();
            }
        }

        List<List<RemoteMessage>> groupedItemList = splitItemsByInstruct(chatTypeMatchedList);

        Safe.Chain.begin(groupedItemList)
                .foreach(msgs -> {
                    // A run's kind is taken from its first message; this holds for the whole run
                    // because splitItemsByInstruct only joins messages of the same instruct type.
                    // Runs are handled in order, so instructs act on the state left by earlier
                    // runs.
                    onSyncMessageList(msgs, getInstructType(msgs.get(0)) == 1, origin);
                });
        SDKLog.i(TAG, "SyncMessageNode  data " + data);
    }


    private static int getInstructType(RemoteMessage remoteMessage) {
        return isInstructMsg(remoteMessage) ? 1 : 2;
    }


    /**
     * Bundles the operator and the operated user of a revoke. It is passed to MessageRevokeNode.
     * Either user may be null.
     */
    public static class OperatorInfo {
        public String identifier;
        @Nullable
        public Operator operator;
        @Nullable
        public Operator operatedUser;

        public OperatorInfo(String identifier, Operator operator, Operator operatedUser) {
            this.identifier = identifier;
            this.operator = operator;
            this.operatedUser = operatedUser;
        }
    }

    /**
     * Gson target for a type-1001 info. This class reads only target_uin, and toString is used in
     * logs.
     */
    @Keep
    public static class TransConvInfo {
        public String target_id;
        public String target_uin;
        public String origin_id;
        public String origin_uin;
        public int need_show;

        @Override
        public String toString() {
            return "TransConvInfo{" +
                    "need_show=" + need_show +
                    ", target_id='" + target_id + '\'' +
                    ", target_uin='" + target_uin + '\'' +
                    ", origin_id='" + origin_id + '\'' +
                    ", origin_uin='" + origin_uin + '\'' +
                    '}';
        }
    }

    @Keep
    public static class Operator {
        public String user_id;
        public String host_id;
        public int user_type;
        public String name;
        public int role_type;

        /**
         * Builds a User from these fields and encodes it for the identifier. user_type is stored
         * as its decimal string, so 3 becomes "3".
         */
        public String getUniqueId(String identifier) {
            User user = new User();
            user.setUserType(Integer.toString(user_type));
            user.setHostId(host_id);
            user.setUid(user_id);
            return User.encodeToUniqueId(identifier, user);
        }

        @Override
        public String toString() {
            return "Operator{" +
                    "user_id='" + user_id + '\'' +
                    ", host_id='" + host_id + '\'' +
                    ", user_type=" + user_type +
                    ", name='" + name + '\'' +
                    ", role_type=" + role_type +
                    '}';
        }
    }

    /**
     * Gson target for a type-1002 info. update_type picks the action, and msg_id names the
     * message. update_sub_state is not read here.
     */
    @Keep
    public static class ModifyMsgInfo {
        public String msg_id;
        public int update_type;
        public String update_content;
        public JsonObject update_info;
        public String update_sub_state;
        public Operator operator;
        @Nullable
        public Operator operated_user;
        public List<String> delete_context_field_list;
        public JsonObject merge_info_field;

        /**
         * delete_context_field_list and merge_info_field are not printed, so the log lines do not
         * show them.
         */
        @Override
        public String toString() {
            return "ModifyMsgInfo{" +
                    "msg_id='" + msg_id + '\'' +
                    ", update_type=" + update_type +
                    ", update_content='" + update_content + '\'' +
                    ", update_info=" + update_info +
                    ", update_sub_state='" + update_sub_state + '\'' +
                    ", operator=" + operator +
                    ", operated_user=" + operated_user +
                    '}';
        }

    }
}
