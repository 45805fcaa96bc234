/*
 * Defines the group member store. Its event base lets an implementation notify listeners of
 * GroupMember additions, updates and deletions.
 */
package com.valdanor.pinduoduo.datasdk.service;

import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.GroupMember;
import com.valdanor.pinduoduo.datasdk.model.UserInfo;

import java.util.List;

public abstract class IGroupMemberService extends ISdkEventService<GroupMember> {
    /**
     * Each lookup takes an owning id plus a list of member unique ids that select the members to
     * return.
     */
    public abstract List<GroupMember> getGroupMemberListByGroupId(String groupId, List<String> uniqueIdList);

    public abstract List<GroupMember> getGroupMemberListByUniqueId(String uniqueId, List<String> uniqueIdList);

    public abstract List<GroupMember> getGroupMemberListWithNewRemarkByUniqueId(String uniqueId, List<String> uniqueIdList);

    public abstract boolean addGroupMemberList(List<GroupMember> groupMemberList);

    public abstract void refreshGroupMemberInfo(String groupId, List<GroupMember> groupMemberList);

    public abstract void refreshUserInfo(List<UserInfo> userInfoList);

    /**
     * Deletion reports its outcome through the callback, while addGroupMemberList returns a
     * boolean directly.
     */
    public abstract void deleteGroupMemberList(String uniqueId, List<String> uniqueIdList, ICallBack<Boolean> callback);

    public abstract void updateGroupMember(List<GroupMember> groupMemberList);
}
