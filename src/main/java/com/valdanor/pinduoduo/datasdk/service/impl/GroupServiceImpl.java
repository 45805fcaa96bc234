/*
 * Manages the groups of one SDK instance, the instance being chosen by the identifier. Reads come
 * from the local group table through GroupDAOImpl and are converted to Group models by
 * GroupConvert. Removing members, leaving a group and renaming a group first call the routed HTTP
 * call service. Only when that call succeeds is a task posted to the Chat thread pool, which
 * updates the local group and its conversation and then invokes the caller's callback. Local
 * writes post a changed or deleted event only when the DAO reports affected rows. Refreshing group
 * info is handed to GroupRefreshNode.
 */
package com.valdanor.pinduoduo.datasdk.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.GroupDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.GroupMemberDAOImpl;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.Group;
import com.valdanor.pinduoduo.datasdk.model.convert.GroupConvert;
import com.valdanor.pinduoduo.datasdk.service.IGroupService;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GetGroupAndMemberNode;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GroupResponse;
import com.valdanor.pinduoduo.datasdk.service.node.group.GroupRefreshNode;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import com.valdanor.router.Router;

import java.util.Arrays;
import java.util.List;

public class GroupServiceImpl extends IGroupService {

    private static final String TAG = "GroupServiceImpl";

    private GroupDAOImpl groupDAO;

    private GroupMemberDAOImpl groupMemberDAO;

    private Context mContext;
    private String mIdentifier;
    private GroupRefreshNode groupRefreshNode;


    /**
     * The DAOs and the refresh node are built with the same context and identifier as this
     * service.
     */
    public GroupServiceImpl(Context context, String identifier) {
        this.mContext = context;
        this.mIdentifier = identifier;
        groupDAO = new GroupDAOImpl(context,identifier);
        groupMemberDAO = new GroupMemberDAOImpl(context,identifier);
        groupRefreshNode = new GroupRefreshNode(context,identifier);


    }

    /**
     * Finds the conversation whose unique id is the group id, sets its nickname and saves it back.
     * Nothing happens when no such conversation exists. After a rename this keeps the
     * conversation's display name matching the group name.
     */
    private void refreshConv(String uniqueId, String nickName) {
        Conversation oConversationByUniqueId = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(uniqueId);
        if(oConversationByUniqueId != null) {
            oConversationByUniqueId.setNickName(nickName);
            MsgSDK.getInstance(mIdentifier).getConvService().updateConversation(oConversationByUniqueId);
        }
    }

    @Override
    public boolean addGroup(Group group) {
        return false;
    }

    @Override
    public void batchRefreshGroupInfo(List<String> groupIds) {
        // Each id is refreshed on its own through the same node call that refreshGroupInfo uses.
        Safe.Chain.begin(groupIds)
                .foreach(item -> {
                    groupRefreshNode.refreshGroupInfo(item);
                });

    }

    @Override
    public void deleteGroup(Group group) {
        // A null group or an empty group id returns before the DAO is called, so no event is
        // posted.
        if (group == null) return;
        if (TextUtils.isEmpty(group.getGroupId())) return;

        int ret = groupDAO.deleteGroupById(group.getGroupId());
        // The deleted event fires only when at least one row was removed, so deleting a group that
        // is not stored is silent.
        if (ret > 0) {
            postDeletedEvent(Arrays.asList(group));
        }
    }

    @Override
    public void deleteGroupMembers(String uniqueId, List<String> uidList, ICallBack<Boolean> callBack) {
        // A missing uniqueId or an empty uid list is reported synchronously through onError with
        // the message "uidList empty", before any network call.
        if (TextUtils.isEmpty(uniqueId) || uidList == null || uidList.size() == 0){
            callBack.onError("uidList empty",null);
            return;
        }
        // The HTTP service is looked up through Router by the name "chat_sdk_http_call_service",
        // and the call carries this instance's identifier.
        Router.build("chat_sdk_http_call_service").
                getModuleService(IHttpCallService.class).
                deleteGroupMemberHttpCall(uniqueId,uidList,mIdentifier, new ICallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The local update and the callback run as one task on the Chat pool. The caller
                // therefore hears of success only after the stored member list has been rewritten.
                ThreadPoolProxy.getInstance().post(ThreadBiz.Chat,"GroupServiceImpl#deleteGroupMembers",()->{
                    Group group = getGroup(uniqueId);
                    if(group != null) {
                        // Drops every removed uid from the stored member list. For example,
                        // members [a, b, c] with uidList [b] becomes [a, c]. updateGroup then
                        // persists the list and posts the changed event.
                        List<String> newMemberList = Safe.Chain.begin(group.getGroupMembers())
                                .filter(item -> !uidList.contains(item))
                                .toList();
                        group.setGroupMembers(newMemberList);
                        updateGroup(group);
                    }
                    // Saves the conversation back unchanged through updateConversation. This call
                    // runs even when the group was not found locally.
                    refreshConv(uniqueId);
                    if(callBack != null) {
                        callBack.onSuccess(aBoolean);
                    }
                });

            }

            @Override
            public void onError(String s, Object o) {
                if(callBack != null) {
                    callBack.onError(s,o);
                }
            }
        });
    }

    @Override
    public void exitGroup(String uniqueId, ICallBack<Boolean> callBack) {
        // An empty uniqueId is rejected synchronously through onError.
        if (TextUtils.isEmpty(uniqueId)){
            callBack.onError("groupId empty",null);
            return;
        }
        Router.build("chat_sdk_http_call_service").

                getModuleService(IHttpCallService.class).
                quitGroupHttpCall(uniqueId ,mIdentifier, new ICallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // On success the conversation is removed first and the local group is deleted
                // second, both through MsgSDK's services for this identifier. The callback always
                // receives true, whatever Boolean the server returned.
                ThreadPoolProxy.getInstance().post(ThreadBiz.Chat,"GroupServiceImpl#exitGroup",()->{
                    Conversation oConversationByUniqueId = MsgSDK.getInstance(mIdentifier)
                            .getConvService().getConversation(uniqueId);
                    if(oConversationByUniqueId != null) {
                        MsgSDK.getInstance(mIdentifier).getConvService()
                                .removeConversation(oConversationByUniqueId);
                    }
                    Group group = MsgSDK.getInstance(mIdentifier).getGroupService().getGroup(uniqueId);
                    if(group != null) {
                        MsgSDK.getInstance(mIdentifier).getGroupService().deleteGroup(group);
                    }
                if(callBack != null) {
                    callBack.onSuccess(true);
                }
                });

            }

            @Override
            public void onError(String s, Object o) {
                if(callBack != null) {
                    callBack.onError(s,o);
                }
            }
        });
    }

    @Override
    public void getGroupInfo(String uniqueId, ICallBack<GroupResponse.GroupInfoResponse> callBack ) {
         // A new node is created for each call, and nothing is stored here. Only the response
         // field of the node's result reaches the callback.
         new GetGroupAndMemberNode(mContext,mIdentifier).getGroupAndMember(uniqueId, new ICallBack<GetGroupAndMemberNode.GetGroupAndMemberResponse>() {
             @Override
             public void onError(String s, Object o) {
                 if(callBack != null) {
                     callBack.onError(s,o);
                 }

             }

             @Override
             public void onSuccess(GetGroupAndMemberNode.GetGroupAndMemberResponse getGroupAndMemberResponse) {
                 if(callBack != null) {
                     callBack.onSuccess(getGroupAndMemberResponse.response);
                 }

             }
         });
    }

    @Override
    public List<Group> getAllGroups() {
        return GroupConvert.toGroupList(groupDAO.findAllGroup());
    }


    @Override
    public Group getGroup(String id) {
        // Looks up the group by its local id and converts the stored row to a Group.
        return GroupConvert.poToGroup(groupDAO.findGroupByid(id));
    }


    @Override
    public List<Group> getGroupList(List<String> idList) {

        return GroupConvert.toGroupList(groupDAO.findGroupByidList(idList));
    }


    @Override
    public void modifyGroupName(String uniqueId, String groupName, ICallBack<Boolean> callBack) {
        // Only uniqueId is checked. groupName is sent to the server as given.
        if (TextUtils.isEmpty(uniqueId)){
            callBack.onError("groupId empty",null);
            return;
        }
        Router.build("chat_sdk_http_call_service").
                getModuleService(IHttpCallService.class).
                modifyGroupNameHttpCall(uniqueId,groupName,mIdentifier, new ICallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        // After the server accepts the rename, both the stored group name and the
                        // conversation nickname are set to groupName. The callback then receives
                        // the server's Boolean.
                        ThreadPoolProxy.getInstance().post(ThreadBiz.Chat ,"GroupServiceImpl#modifyGroupName",()->{
                            Group group = getGroup(uniqueId);
                            if(group != null) {
                                group.setGroupName(groupName);
                                updateGroup(group);
                            }
                            refreshConv(uniqueId, groupName);
                            if(callBack != null) {
                                callBack.onSuccess(response);
                            }
                        });
                    }

                    @Override
                    public void onError(String errMsg, Object extra) {
                        if(callBack != null) {
                            callBack.onError(errMsg,extra);
                        }

                    }
                });
    }

    @Override
    public void updateGroup(Group group) {
        if (group == null) return;
        // Updates are keyed on getId(), whereas deleteGroup keys on getGroupId(). A group without
        // a local id is skipped silently.
        if (group.getId() == null) return;

        int ret = groupDAO.update(GroupConvert.groupToPO(group));
        // The changed event is posted only when the DAO reports an updated row.
        if (ret > 0) {
            postChangedEvent(Arrays.asList(group));
        }
    }

    private void refreshConv(String uniqueId) {
        Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(uniqueId);
        if (conversation != null) {
            MsgSDK.getInstance(mIdentifier).getConvService().updateConversation(conversation);
        }
    }

    @Override
    public String getBizTag() {
        // The tag is the identifier plus "_group_". For example, identifier "shopA" gives
        // "shopA_group_".
        return mIdentifier + "_group_";
    }

    @Override
    public String getLogTag() {
        return "GroupServiceImpl";
    }


   @Override
   public void refreshGroupInfo(String uniqueId){
        groupRefreshNode.refreshGroupInfo(uniqueId);

   }

}
