/*
 * Keeps the local copy of a group, its members and its conversation in step with the server.
 * refreshGroupInfo fetches group and member data. On a Chat pool thread, handleResponse then
 * rebuilds the Group, may replace its members, renames the conversation, and upserts the group
 * before posting a change event. doWhenDissolveGroup and doWhenRemoveFromGroup work from a
 * GroupInstructInfo instead: they edit the cached or a new Group, upsert it, post the event, and
 * create or update the conversation through fillConversation. Every path keys its services and the
 * DAO on the identifier given to the constructor.
 */
package com.valdanor.pinduoduo.datasdk.service.node.group;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.GroupDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupPO;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.Group;
import com.valdanor.pinduoduo.datasdk.model.GroupMember;
import com.valdanor.pinduoduo.datasdk.model.convert.GroupConvert;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GetGroupAndMemberNode;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GroupResponse;
import com.valdanor.pinduoduo.datasdk.service.node.message.GroupInstructInfo;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupRefreshNode {

    private static final String TAG = "GroupRefreshNode";

    /**
     * Kept so refreshGroupInfo can build a GetGroupAndMemberNode.
     */
    private Context mContext;

    private String mIdentifier;

    /**
     * Writes groups for this identifier; a rebuilt Group is stored only when passed to upsert
     * here.
     */
    private GroupDAOImpl groupDAO;

    public GroupRefreshNode(Context context, String identifier) {

        mContext = context;
        mIdentifier = identifier;
        groupDAO = new GroupDAOImpl(context, mIdentifier);
    }

    /**
     * Names the conversation from group_name and falls back to group_default_name only when
     * group_name is null, so an empty group_name is still used. group_info must be non-null; both
     * public callers check this first.
     */
    private void fillConversation(Conversation conversation, GroupInstructInfo response) {
        if (response.group_info.group_name != null) {
            conversation.setNickName(response.group_info.group_name);
        } else {
            conversation.setNickName(response.group_info.group_default_name);
        }
        conversation.setLogo(response.group_info.group_avatar);
    }

    private void handleResponse(GroupResponse.GroupInfoResponse response, boolean needUpdateGroupMember) {
        if (response == null) {
            return;
        }
        // 验证下服务端返回的服务端是否在群中，如果不在，以本地数据为准，不修改
        if (response.memberInfos == null || response.memberInfos.size() == 0) {
            return;
        }

        // Self is in the group when at least one member's unique id equals the self unique id from
        // the message open point. Otherwise the response is logged and dropped, so local data
        // stays as it is.
        boolean isSelfIn = Safe.Chain.begin(response.memberInfos).filter(groupMemberResponse -> TextUtils.equals(groupMemberResponse.getUniqueId(), MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getSelfUniqueId(mIdentifier))).toList().size() > 0;
        if (!isSelfIn) {
            SDKLog.e(TAG, "groupId %s, isSelfIn: %s", response.getUniqueGroupId(), isSelfIn);
            return;
        }

        // refreshGroup only fills the Group object. It is written by the upsert below, after
        // members and conversation are refreshed, and the change event is posted only when that
        // upsert reports success.
        Group group = refreshGroup(response.getUniqueGroupId(), response);
        if (needUpdateGroupMember) {
            refreshGroupMember(response.getUniqueGroupId(), response);
        }
        refreshConv(response.getUniqueGroupId(), response);

        if (groupDAO.upsert(Arrays.asList(GroupConvert.groupToPO(group)))) {
            // 内部通知
            MsgSDK.getInstance(mIdentifier).getGroupService().postChangedEvent(Arrays.asList(group));
        }

    }

    private void refreshConv(String groupId, GroupResponse.GroupInfoResponse response) {

        Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(groupId);
        if (conversation != null) {
            if (!TextUtils.isEmpty(response.groupName)) {
                conversation.setNickName(response.groupName);
            } else {
                // The name falls back in order: the server group name, then the fixed 群聊 when
                // there are fewer than two members, then the members' names joined with 、. For
                // names A and B the builder holds 、A、B, and substring(1) drops the leading
                // separator to give A、B.
                if (response.memberInfos == null || response.memberInfos.size() < 2) {
                    conversation.setNickName("群聊");
                } else {

                    StringBuilder builder = new StringBuilder();
                    Safe.Chain.begin(response.memberInfos).foreach(groupMember -> {
                        builder.append("、").append(groupMember.name);
                    });
                    String nickName = builder.toString();
                    if (!TextUtils.isEmpty(nickName)) {
                        nickName = nickName.substring(1);
                    } else {
                        nickName = "群聊";
                    }
                    conversation.setNickName(nickName);
                }
            }

            // The logo is set even when the avatar is absent. The conversation is only updated,
            // never created here; a missing conversation is just logged.
            conversation.setLogo(response.avatar);
            MsgSDK.getInstance(mIdentifier).getConvService().updateConversation(conversation);
        } else {
            SDKLog.i(TAG, "refreshConv null %s", groupId);
        }
    }

    private Group refreshGroup(String groupId, GroupResponse.GroupInfoResponse response) {

        // Starts from the cached group when one exists, so fields not set below keep their local
        // values.
        Group group = MsgSDK.getInstance(mIdentifier).getGroupService().getGroup(response.getUniqueGroupId());
        if (group == null) {
            group = new Group();
            group.setGroupId(groupId);
        }

        group.setGroupName(response.groupName);
        group.setAvatar(response.avatar);
        // The owner is the first member whose roleType reads as "1". The string concatenation lets
        // the check work on roleType's text form. With no such member, the old owner id stays.
        List<GroupResponse.GroupMemberResponse> owners = Safe.Chain.begin(response.memberInfos).filter(groupMember -> "1".equals("" + groupMember.roleType)).toList();
        if (owners.size() > 0) {
            GroupResponse.GroupMemberResponse groupOwner = owners.get(0);
            group.setOwnerId(groupOwner.getUniqueId());
        }
        // Members, their count and the server version are replaced wholesale from the response.
        List<String> groupMembers = Safe.Chain.begin(response.memberInfos).map(GroupResponse.GroupMemberResponse::getUniqueId).toList();
        group.setGroupMembers(groupMembers);
        group.getGroupExt().groupMemberSize = groupMembers.size();
        group.getGroupExt().version = response.version;

        return group;
    }

    /**
     * 刷新群成员信息
     */
    private void refreshGroupMember(String groupId, GroupResponse.GroupInfoResponse groupResponse) {

        // Maps each member response to a GroupMember. nickname becomes the user nick and name
        // becomes the remark name; both pinyin values are stored as JSON text and roleType is
        // stored as text. The whole list then goes to refreshGroupMemberInfo for this group id.
        List<GroupMember> groupMembers = new ArrayList<>();
        Safe.Chain.begin(groupResponse.memberInfos).foreach(groupMemberResponse -> {
            GroupMember groupMember = new GroupMember();
            groupMember.setUniqueId(groupMemberResponse.getUniqueId());
            groupMember.setUserNick(groupMemberResponse.nickname);
            groupMember.getGroupExt().userNickPinyin = GsonUtil.toJson(groupMemberResponse.pinYinNickName);
            groupMember.setRemarkName(groupMemberResponse.name);
            groupMember.setPingYin(GsonUtil.toJson(groupMemberResponse.pinYinName));
            groupMember.setAvatar(groupMemberResponse.avatar);
            groupMember.setGroupRole("" + groupMemberResponse.roleType);
            groupMember.setGroupId(groupId);
            groupMembers.add(groupMember);
        });
        MsgSDK.getInstance(mIdentifier).getGroupMemberService().refreshGroupMemberInfo(groupId, groupMembers);
    }

    /**
     * Creates the conversation when it does not exist, with last message status 1 and the name and
     * logo from group_info. Otherwise it updates the existing conversation in place.
     */
    private void updateConversation(String groupId, GroupInstructInfo operateInfo) {

        Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(groupId);
        if (conversation == null) {
            Conversation conv = Conversation.createConv(mIdentifier);
            conv.setUniqueId(groupId);
            conv.setLastMessageStatus(1);
            fillConversation(conv, operateInfo);
            MsgSDK.getInstance(mIdentifier).getConvService().addConversation(conv);
        } else {
            //会话已存在更新会话
            fillConversation(conversation, operateInfo);
            MsgSDK.getInstance(mIdentifier).getConvService().updateConversation(conversation);
        }
    }

    /**
     * Skips when group_info is absent. A dissolved group keeps its row but with null members.
     * Unlike handleResponse, the change event is posted whatever the upsert returns, and the
     * conversation is created if missing.
     */
    public void doWhenDissolveGroup(String groupId, GroupInstructInfo operateInfo) {

        if (operateInfo.group_info == null) {
            return;
        }
        SDKLog.i(TAG, operateInfo.group_info.toString());
        Group group = MsgSDK.getInstance(mIdentifier).getGroupService().getGroup(groupId);
        if (group == null) {
            group = new Group();
            group.setGroupId(groupId);
        }
        group.setGroupMembers(null); // 群解散，不需要成员
        group.setGroupName(operateInfo.group_info.group_name);
        group.setAvatar(operateInfo.group_info.group_avatar);
        groupDAO.upsert(Arrays.asList(GroupConvert.groupToPO(group)));
        MsgSDK.getInstance(mIdentifier).getGroupService().postChangedEvent(Arrays.asList(group));
        updateConversation(groupId, operateInfo);
    }

    /**
     * Skips when group_info is absent. The member count always comes from
     * group_info.group_member_num, whether or not the group was cached.
     */
    public void doWhenRemoveFromGroup(String groupId, GroupInstructInfo operateInfo) {

        if (operateInfo.group_info == null) {
            return;
        }
        SDKLog.i(TAG, operateInfo.group_info.toString());
        Group group = MsgSDK.getInstance(mIdentifier).getGroupService().getGroup(groupId);
        if (group == null) {
            group = new Group();
            group.setGroupId(groupId);
            group.setGroupMembers(new ArrayList<>()); // 被提出群，不需要成员
            group.getGroupExt().groupMemberSize = operateInfo.group_info.group_member_num;
        } else {
            // 自己不在群聊中，移除自己
            List<String> members = Safe.Chain.begin(group.getGroupMembers()).filter(memberUniqueId -> !TextUtils.equals(memberUniqueId, MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getSelfUniqueId(mIdentifier))).toList();
            // Self has already been filtered out of the cached members, and the list is then cut
            // to group_member_num. For cached [self, A, B, C] and a count of 2, filtering gives
            // [A, B, C] and the cut gives [A, B].
            if (members.size() > operateInfo.group_info.group_member_num) {
                members = members.subList(0, operateInfo.group_info.group_member_num);
            }
            group.setGroupMembers(members);
            group.getGroupExt().groupMemberSize = operateInfo.group_info.group_member_num;
        }
        group.setGroupName(operateInfo.group_info.group_name);
        group.setAvatar(operateInfo.group_info.group_avatar);
        groupDAO.upsert(Arrays.asList(GroupConvert.groupToPO(group)));
        MsgSDK.getInstance(mIdentifier).getGroupService().postChangedEvent(Arrays.asList(group));
        updateConversation(groupId, operateInfo);
    }

    public void refreshGroupInfo(String groupId) {

        // The fetch result is handled on a Chat pool thread, not on the callback thread. Errors
        // are ignored, so local data is left unchanged.
        new GetGroupAndMemberNode(mContext, mIdentifier).getGroupAndMember(groupId, new ICallBack<GetGroupAndMemberNode.GetGroupAndMemberResponse>() {
            @Override
            public void onSuccess(GetGroupAndMemberNode.GetGroupAndMemberResponse response) {
                ThreadPoolProxy.getInstance().execute(ThreadBiz.Chat, "GroupRefreshNode#refreshGroupInfo", () -> {
                    SDKLog.i(TAG, "response: " + GsonUtil.toJson(response.response));
                    handleResponse(response.response, response.needUpdateGroupMember);
                });
            }

            @Override
            public void onError(String errorMsg, Object errorObject) {

            }
        });
    }

}
