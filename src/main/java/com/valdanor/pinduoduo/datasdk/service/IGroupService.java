/*
 * Defines the group store: local reads and writes of Group records, refreshes by unique id, and
 * group operations whose outcomes come back through callbacks. Listeners registered on the event
 * base receive Group change events.
 */
package com.valdanor.pinduoduo.datasdk.service;

import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Group;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GroupResponse;

import java.util.List;

public abstract class IGroupService extends ISdkEventService<Group> {
    public abstract List<Group> getAllGroups();

    public abstract List<Group> getGroupList(List<String> uniqueIdList);

    /**
     * Returns the result directly, while getGroupInfo below hands a
     * GroupResponse.GroupInfoResponse to a callback.
     */
    public abstract Group getGroup(String groupId);

    public abstract boolean addGroup(Group group);

    public abstract void deleteGroup(Group group);

    public abstract void updateGroup(Group group);

    public abstract void refreshGroupInfo(String uniqueId);

    /**
     * Batch form of refreshGroupInfo, taking a list of unique ids in one call.
     */
    public abstract void batchRefreshGroupInfo(List<String> uniqueIdList);

    public abstract void exitGroup(String uniqueId, ICallBack<Boolean> callback);

    public abstract void deleteGroupMembers(String uniqueId, List<String> addUniqueIdList, ICallBack<Boolean> callback);

    public abstract void modifyGroupName(String uniqueId, String groupName, ICallBack<Boolean> callback);

    public abstract void getGroupInfo(String uniqueId, ICallBack<GroupResponse.GroupInfoResponse> callback);
}
