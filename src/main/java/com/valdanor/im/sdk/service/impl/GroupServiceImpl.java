/*
 * Serves group members and group details to callers through synchronous Result methods and
 * asynchronous overloads. An asynchronous overload wraps its synchronous twin in a ServiceTask,
 * submits it through addToSinglePool to ImTasks and returns the Future, while the task hands the
 * Result to the ApiEventListener. Member lists are read through PddImSdkUtils' group member
 * service with a domain-qualified group id and converted to the IM GroupMember model. Group
 * details come from a blocking KttChatApi call over Retrofit, falling back to Group.mock when the
 * call throws or the response is unsuccessful.
 */
package com.valdanor.im.sdk.service.impl;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.logger.Log;
import com.valdanor.im.model.Result;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.network_model.GroupEnterLinkInfo;
import com.valdanor.im.sdk.network_model.OnlineInfo;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.service.inner.GroupService;
import com.valdanor.kuaituantuan.common.base.ServiceTask;
import com.valdanor.kuaituantuan.data.service.GroupReq;
import com.valdanor.kuaituantuan.data.service.KttGroupInfo;
import com.valdanor.pinduoduo.datasdk.model.User;

import java.util.List;
import java.util.concurrent.Future;

import app.api2.KttChatApi;

import app.im.task.ImTasks;

import app.net.retrofit.RetrofitManager;

import retrofit2.Response;

/**
 * 模拟群聊实现
 *
 */
public class GroupServiceImpl implements GroupService {
    /**
     * Log tag for the member-count trace in getAllGroupMembers.
     */
    private static final String TAG = "GroupServiceImpl";

    /**
     * 获取群成员列表
     *
     * @param groupId id
     * @return 所有成员数据
     */
    @Override
    public Result<List<GroupMember>> getAllGroupMembers(String groupId) {
        // UserV2.getGroupUniqueId turns the plain group id into the domain-qualified form, and
        // that same gidWithDomain must go to both the lookup and the conversion below so the
        // members and the id match.
        String gidWithDomain = UserV2.getGroupUniqueId(groupId);
        // The second argument is passed as null; the size logged on the next line means this code
        // expects a non-null list back.
        List<com.valdanor.pinduoduo.datasdk.model.GroupMember> members = PddImSdkUtils.getGroupMemberService().getGroupMemberListByGroupId(gidWithDomain, null);

        // Traces the qualified id and member count, e.g. "gid:<id>, members.size:12" for a group
        // of twelve.
        Log.i(TAG, "gid:%s, members.size:%s", gidWithDomain, members.size());

        // Converts the SDK member model into the IM GroupMember model, passing the qualified id
        // along with the list.
        List<GroupMember> groupMembers = GroupMember.fromLocalGroupMemberList(gidWithDomain, members);

        // No failure branch exists: an empty member list still yields a success Result.
        return Result.success(groupMembers);
    }


    /**
     * Asynchronous form: the ServiceTask calls the synchronous overload when the pool runs it and
     * passes the Result to the listener, and the returned Future lets the caller wait or cancel.
     */
    @Override
    public Future getAllGroupMembers(String groupId, ApiEventListener<List<GroupMember>> listener) {
        return addToSinglePool(new ServiceTask<>(() -> getAllGroupMembers(groupId), listener));
    }

    @Override
    public Result<List<GroupMember>> getGroupMembers(String gid, int start, int offset) {
        return null;
    }

    @Override
    public Future getGroupMembers(String gid, int start, int offset, ApiEventListener<List<GroupMember>> listener) {
        return null;
    }

    @Override
    public boolean addGroupLocal(Group group) {
        return false;
    }

    @Override
    public boolean addMembersLocal(String gid, List<GroupMember> members) {
        return false;
    }

    @Override
    public boolean addMembersLocal(String gid, List<GroupMember> members, boolean syncConversation) {
        return false;
    }

    @Override
    public boolean addOrUpdateMembersLocal(String gid, List<GroupMember> members) {
        return false;
    }

    @Override
    public boolean addOrUpdateGroupLocal(Group group) {
        return false;
    }

    @Override
    public boolean addOrUpdateGroupLocal(Group group, boolean cleanQuitGroup) {
        return false;
    }

    @Override
    public boolean updateGroupLocal(Group group, boolean cleanQuitGroup) {
        return false;
    }

    @Override
    public boolean updateGroupLocal(Group group) {
        return false;
    }

    @Override
    public boolean deleteMembersLocal(String gid, List<String> uidList, boolean syncGroupInfo, boolean syncContact, boolean notification) {
        return false;
    }

    @Override
    public boolean deleteMembersLocal(String gid, List<String> uidList, boolean syncGroupInfo, boolean syncContact) {
        return false;
    }

    @Override
    public boolean deleteMembersLocal(String gid, List<String> uidList, boolean syncContact) {
        return false;
    }

    @Override
    public boolean deleteMembersLocal(String gid, List<String> uidList) {
        return false;
    }

    @Override
    public boolean dismissGroupLocal(Group group, boolean cleanRecentSession, boolean removeContacts, boolean notification) {
        return false;
    }

    @Override
    public boolean dismissGroupLocal(Group group, boolean removeAll, boolean clearContacts) {
        return false;
    }

    @Override
    public boolean disableChatLocal(String gid, boolean disabled, boolean noNotify) {
        return false;
    }

    @Override
    public boolean disableChatLocal(String gid, boolean disabled) {
        return false;
    }

    @Override
    public boolean deleteGroupByGidLocal(String gid) {
        return false;
    }

    @Override
    public boolean updateGroupNameLocal(String gid, String groupName, boolean noConf) {
        return false;
    }

    @Override
    public boolean updateGroupNameLocal(String gid, String groupName) {
        return false;
    }

    @Override
    public boolean deleteGroupMessages(String gid, long createdAt) {
        return false;
    }

    @Override
    public boolean updateGroupMemberCount(String gid) {
        return false;
    }

    @Override
    public boolean changeOwnerLocal(String gid, String ownerUid) {
        return false;
    }

    @Override
    public List<Contact> groupMembersToContacts(List<GroupMember> groupMembers) {
        return null;
    }

    @Override
    public List<GroupMember> getGroupMembersByGid(String groupId) {
        return null;
    }

    @Override
    public List<GroupMember> getGroupMembersByGid(String groupId, int offset, int limit) {
        return null;
    }

    @Override
    public Result<Integer> getGroupMemberCount(String groupId) {
        return null;
    }

    @Override
    public Future getGroupMemberCount(String groupId, ApiEventListener<Integer> listener) {
        return null;
    }

    @Override
    public Result<Void> transferOwner(String groupId, String newOwnerId) {
        return null;
    }

    @Override
    public Future transferOwner(String groupId, String newOwnerId, ApiEventListener<Void> listener) {
        return null;
    }

    @Override
    public Result<Void> openEntryValidate(String groupId, boolean needValidate) {
        return null;
    }

    @Override
    public Future openEntryValidate(String groupId, boolean needValidate, ApiEventListener<Void> listener) {
        return null;
    }

    @Override
    public Result<Void> enterGroupByEnterLink(String groupId, String enterLinkId, String sendUid) {
        return null;
    }

    @Override
    public Future enterGroupByEnterLink(String groupId, String enterLinkId, String sendUid, ApiEventListener<Void> listener) {
        return null;
    }

    @Override
    public Result<Group> getGroupByEnterLink(String enterLinkId) {
        return null;
    }

    @Override
    public Future getGroupByEnterLink(String enterLinkId, ApiEventListener<Group> listener) {
        return null;
    }

    @Override
    public Result<GroupEnterLinkInfo> getGroupEnterLink(String groupId) {
        return null;
    }

    @Override
    public Future getGroupEnterLink(String groupId, ApiEventListener<GroupEnterLinkInfo> listener) {
        return null;
    }

    @Override
    public Result<List<Group>> getFavoriteGroups(int page, int pageSize) {
        return null;
    }

    @Override
    public Future getFavoriteGroups(int page, int pageSize, ApiEventListener<List<Group>> listener) {
        return null;
    }

    @Override
    public Result<List<String>> getGroupMembersIds(String groupId, int page, int pageSize) {
        return null;
    }

    @Override
    public Future getGroupMembersIds(String groupId, int page, int pageSize, ApiEventListener<List<String>> callback) {
        return null;
    }

    @Override
    public Result<List<OnlineInfo<GroupMember>>> getGroupMembersWithOnlineStatus(String groupId, int page, int pageSize) {
        return null;
    }

    @Override
    public Future getGroupMembersWithOnlineStatus(String groupId, int page, int pageSize, ApiEventListener<List<OnlineInfo<GroupMember>>> callback) {
        return null;
    }

    @Override
    public Result<List<Group>> getGroupsByIds(List<String> groupIds) {
        return null;
    }

    @Override
    public Future getGroupsByIds(List<String> groupIds, ApiEventListener<List<Group>> listener) {
        return null;
    }

    @Override
    public Result<Group> fetchGroupByGid(String groupId, boolean update) {
        return null;
    }

    @Override
    public Future fetchGroupByGid(String groupId, boolean update, ApiEventListener<Group> listener) {
        return null;
    }

    @Override
    public boolean dismissGroupLocal(Group group, boolean removeRecentSession) {
        return false;
    }

    @Override
    public Result<Group> createGroup(String name, int groupLimit, List<String> memberIdList) {
        return null;
    }

    @Override
    public Future createGroup(String name, int groupLimit, List<String> memberIdList, ApiEventListener<Group> listener) {
        return null;
    }

    @Override
    public Future addToSinglePool(Runnable runnable) {
        // ImTasks receives this service instance together with the task, and both asynchronous
        // overloads with work in this class go through this method.
        return ImTasks.submitToSinglePool(this, runnable);
    }

    @Override
    public Future addToUnlimitedPool(Runnable runnable) {
        // Same submission as addToSinglePool but through the unlimited pool in ImTasks, also
        // passing this service instance.
        return ImTasks.submitToUnlimitedPool(this, runnable);
    }

    @Override
    public Future updateGroupName(String groupId, String groupName, ApiEventListener<Boolean> listener) {
        return null;
    }

    @Override
    public Result<Boolean> updateGroupName(String groupId, String groupName) {
        return null;
    }

    @Override
    public Future quitGroup(String groupId, ApiEventListener<Boolean> listener) {
        return null;
    }

    @Override
    public Result<Boolean> quitGroup(String groupId) {
        return null;
    }

    @Override
    public Result<Boolean> addMembers(String groupId, List<String> memberIds, String introductions) {
        return null;
    }

    @Override
    public Future addMembers(String groupId, List<String> memberIds, String introductions, ApiEventListener<Boolean> listener) {
        return null;
    }

    @Override
    public Result<Boolean> deleteMembers(String groupId, List<String> uids) {
        return null;
    }

    @Override
    public Future deleteMembers(String groupId, List<String> uids, ApiEventListener<Boolean> listener) {
        return null;
    }

    @Override
    public Result<Boolean> dismissGroup(String groupId) {
        return null;
    }

    @Override
    public Future dismissGroup(String groupId, ApiEventListener<Boolean> listener) {
        return null;
    }

    @Override
    public Result<Boolean> favorGroup(String groupId, boolean isFavorite) {
        return null;
    }

    @Override
    public Future favorGroup(String groupId, boolean isFavorite, ApiEventListener<Boolean> listener) {
        return null;
    }

    @Override
    public Result<Group> getGroupById(String groupId) {
        return null;
    }

    @Override
    public Future getGroupById(String groupId, ApiEventListener<Group> listener) {
        return null;
    }

    /**
     * Fetches group details from the server for the decoded id and always returns a success
     * Result, holding either the converted server group or Group.mock built from the original
     * groupId.
     */
    @Override
    public Result<Group> getGroupById(String groupId, boolean userSdkRefreshCache) {
        // The server request takes the id in the form User.decodeToUid returns, not the groupId
        // passed in, while the mock below is still built from the raw groupId.
        String uid = User.decodeToUid(groupId);
        // A service proxy is created from the RetrofitManager singleton on every call.
        KttChatApi kttChatAPI = RetrofitManager.getInstance().createService(KttChatApi.class);
        // Stays null if execute throws, which sends control into the mock branch below.
        Response<KttGroupInfo> response = null;
        try {
            // Retrofit's execute is synchronous and blocks the calling thread until the response
            // or an error arrives, so this method belongs on a worker thread such as the ImTasks
            // pools.
            response = kttChatAPI.getGroupDetailInfo(new GroupReq(uid, 0)).execute();
        } catch (Throwable e) {
        }
        // 请求失败时返回模拟的群信息
        if (response == null || !response.isSuccessful()) {
            // Thrown errors and non-2xx responses both come back as success here, so a caller
            // cannot tell a mock group from a real one by the Result status alone.
            return Result.success(Group.mock(groupId));
        }
        // Only a successful HTTP response reaches this line, and its body is converted with
        // Group.fromKttGroup.
        return Result.success(Group.fromKttGroup(response.body()));
    }

    @Override
    public Future getGroupById(String groupId, boolean userSdkRefreshCache, ApiEventListener<Group> listener) {
        return null;
    }

    @Override
    public Result<Boolean> isInGroup(Group group, String uid) {
        return null;
    }

    @Override
    public Future isInGroup(Group group, String uid, ApiEventListener<Boolean> listener) {
        return null;
    }

    @Override
    public Result<Group> getGroupById(String groupId, int fetchLatest) {
        return null;
    }

    @Override
    public Future getGroupById(String groupId, int fetchLatest, ApiEventListener<Group> listener) {
        return null;
    }

    /**
     * Blocks on the network-backed getGroupById with userSdkRefreshCache set to false, then passes
     * the group on.
     */
    @Override
    public Result<Group> getGroupByIdOnlyOwner(String groupId) {
        Result<Group> rGroup = getGroupById(groupId, false);
        Group group = rGroup.getContent();
        // With no group in the content the original Result is returned unchanged, keeping its
        // status; otherwise the group is rewrapped in a new success Result.
        if (group == null) {
            return rGroup;
        }
        return Result.success(group);
    }

    /**
     * Asynchronous form: runs getGroupByIdOnlyOwner through addToSinglePool and delivers its
     * Result to the listener.
     */
    @Override
    public Future getGroupByIdOnlyOwner(String groupId, ApiEventListener<Group> listener) {
        return addToSinglePool(new ServiceTask<>(() -> getGroupByIdOnlyOwner(groupId), listener));
    }
}
