/*
 * Loads a group's info and its members, choosing whether the member list comes from the server or
 * from local storage. getGroupAndMember first requests group info over HTTP. On success it moves
 * to a Chat thread-pool task, compares the reply's version and memberCount with the locally stored
 * group, and then either requests members from the server or converts the stored members into the
 * same response shape. The result is wrapped in GetGroupAndMemberResponse, whose flag is true on
 * the server path and false on the local one. Errors from either request are passed straight to
 * the caller.
 */
package com.valdanor.pinduoduo.datasdk.service.httpcall.group;

import android.content.Context;

import androidx.annotation.Keep;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Group;
import com.valdanor.pinduoduo.datasdk.model.GroupMember;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import com.valdanor.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群信息和群成员信息 & 判定是否需要事后请求进行更新
 */
public class GetGroupAndMemberNode {

    private static final String TAG = "GetGroupAndMemberNode";

    /**
     * Account identifier for the MsgSDK lookups and the HTTP calls; it is separate from the group
     * identifier passed to getGroupAndMember.
     */
    private String mIdentifier;
    private Context mContext;

    public GetGroupAndMemberNode(Context context, String identifier) {
        this.mContext = context;
        this.mIdentifier = identifier;
    }

    /**
     * Maps each stored GroupMember back to the server member shape so that both paths return the
     * same type. uid, host id and user type come from decoding the member's unique id, and the
     * pinyin lists are parsed from their JSON strings. Integer.parseInt throws
     * NumberFormatException when the stored role is null or not numeric.
     */
    private List<GroupResponse.GroupMemberResponse> convertToMemberInfos(List<GroupMember> groupMemberList) {
        return Safe.Chain.begin(groupMemberList).map(item -> {
            GroupResponse.GroupMemberResponse groupMemberResponse = new GroupResponse.GroupMemberResponse();
            User user = User.decodeToUser(item.getUniqueId());
            groupMemberResponse.setUid(user.getUid());
            groupMemberResponse.setHostId(user.getHostId());
            groupMemberResponse.setUserType(user.getUserType());
            groupMemberResponse.nickname = item.getUserNick();
            groupMemberResponse.pinYinNickName = GsonUtil.fromJson2List(item.getGroupExt().userNickPinyin, GroupResponse.GroupPinyinResponse.class);
            groupMemberResponse.name = item.getRemarkName();
            groupMemberResponse.pinYinName = GsonUtil.fromJson2List(item.getPingYin(), GroupResponse.GroupPinyinResponse.class);
            groupMemberResponse.avatar = item.getAvatar();
            groupMemberResponse.roleType = Integer.parseInt(item.getGroupRole());
            return groupMemberResponse;
        }).toList();
    }

    /**
     * 群成员数量是否变化
     */
    private boolean memberCountNotEqual(Group dbGroup, int memberCount) {
        // A missing local group counts as a mismatch, which forces a server fetch.
        if (dbGroup == null) {
            return true;
        }
        // The local count is the size of the list looked up by the group's stored member ids, and
        // a null list counts as 0. For example, 5 stored members against a remote memberCount of 6
        // returns true.
        List<GroupMember> groupMembers = MsgSDK.getInstance(mIdentifier).getGroupMemberService()
                .getGroupMemberListByGroupId(dbGroup.getGroupId(), dbGroup.getGroupMembers());
        int size = 0;
        if (groupMembers != null) {
            size = groupMembers.size();
        }
        if (size != memberCount) {
            SDKLog.i(TAG, "memberCountNotEqual local %s remote %s", size, memberCount);
        }
        return size != memberCount;
    }

    /**
     * 群主交换至list的第一个
     */
    private List<GroupResponse.GroupMemberResponse> swapGroupOwnerToFirst(List<GroupResponse.GroupMemberResponse> groupMemberResponses) {
        // A stable partition: members with roleType 1 come first, then all the others, and each
        // part keeps its original order. For example, roles [0,1,0] become [1,0,0].
        List<GroupResponse.GroupMemberResponse> tmp = new ArrayList<>();
        tmp.addAll(Safe.Chain.begin(groupMemberResponses).filter(
                item -> "1".equals(item.roleType + "")
        ).toList());
        tmp.addAll(Safe.Chain.begin(groupMemberResponses).filter(
                item -> !"1".equals(item.roleType + "")
        ).toList());

        return tmp;
    }

    public void getGroupAndMember(final String identifier, final ICallBack<GetGroupAndMemberResponse> callBack) {
        Router.build("chat_sdk_http_call_service")
                .getModuleService(IHttpCallService.class)
                .groupHttpCall(identifier, mIdentifier, new ICallBack<GroupResponse.GroupInfoResponse>() {
                    @Override
                    public void onSuccess(final GroupResponse.GroupInfoResponse data) {
                        // The local lookups below run on a Chat thread-pool task, so on the local
                        // path the caller's callback fires on that task and not on the calling
                        // thread.
                        ThreadPoolProxy.getInstance().execute(ThreadBiz.Chat, "GetGroupAndMemberNode#getGroupAndMember", () -> {
                            SDKLog.i(TAG, "response: " + GsonUtil.toJson(data));
                            // The group is looked up by the group identifier, while the member
                            // service and SDK instance use the account identifier mIdentifier.
                            Group group = MsgSDK.getInstance(mIdentifier).getGroupService().getGroup(identifier);
                            // 本地版本不低于远端，并且人数符合，则不需要服务器请求群成员
                            if (group == null || group.getGroupExt().version < data.version || memberCountNotEqual(group, data.memberCount)) {
                                // 服务器请求群成员
                                Router.build("chat_sdk_http_call_service")
                                        .getModuleService(IHttpCallService.class)
                                        .groupMemberHttpCall(identifier, mIdentifier, new ICallBack<List<GroupResponse.GroupMemberResponse>>() {
                                            @Override
                                            public void onSuccess(List<GroupResponse.GroupMemberResponse> respData) {
                                                // Only the server path reorders members, putting
                                                // roleType 1 first; the reply object data is changed
                                                // in place before it is wrapped.
                                                data.memberInfos = swapGroupOwnerToFirst(respData);
                                                callBack.onSuccess(new GetGroupAndMemberResponse(data, true));
                                            }

                                            @Override
                                            public void onError(String code, Object errorExtra) {
                                                callBack.onError(code, errorExtra);
                                            }
                                        });

                            } else {
                                List<GroupMember> members = MsgSDK.getInstance(mIdentifier).getGroupMemberService()
                                        .getGroupMemberListByGroupId(identifier, group.getGroupMembers());
                                // Local members keep their stored order and are returned with the
                                // flag set to false, meaning no server member request was made.
                                data.memberInfos = convertToMemberInfos(members);
                                callBack.onSuccess(new GetGroupAndMemberResponse(data, false));

                            }
                        });
                    }

                    @Override
                    public void onError(String code, Object errorExtra) {
                        callBack.onError(code, errorExtra);
                    }
                });
    }

    @Keep
    public static class GetGroupAndMemberResponse {
        public GroupResponse.GroupInfoResponse response;
        public boolean needUpdateGroupMember; // 是否后台请求更新群成员

        public GetGroupAndMemberResponse(GroupResponse.GroupInfoResponse response,
                                         boolean needUpdateGroupMember) {
            this.response = response;
            this.needUpdateGroupMember = needUpdateGroupMember;
        }

    }

}
