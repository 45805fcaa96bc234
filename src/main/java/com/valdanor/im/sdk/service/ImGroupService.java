/*
 * Declares the group operations of the IM SDK on top of ImService, in the same paired shape: a
 * blocking @WorkerThread method returning Result, and a @MainThread method taking an
 * ApiEventListener and returning a raw Future. groupMembersToContacts is the only member without a
 * pair; it returns List<Contact> directly. Groups are addressed by a String id, called groupId in
 * some methods and gid in others, while getGroupByEnterLink resolves a group from a link string
 * instead.
 */
package com.valdanor.im.sdk.service;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.model.Result;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.network_model.GroupEnterLinkInfo;
import com.valdanor.im.sdk.network_model.OnlineInfo;

import java.util.List;
import java.util.concurrent.Future;

public interface ImGroupService extends ImService {

    @WorkerThread
    Result<GroupEnterLinkInfo> getGroupEnterLink(String groupId);

    @MainThread
    Future getGroupEnterLink(String groupId, ApiEventListener<GroupEnterLinkInfo> listener);

    /**
     * groupType is a plain int and groupMemberList holds member ids as strings. The new group
     * comes back in the Result.
     */
    @WorkerThread
    Result<Group> createGroup(String groupName, int groupType, List<String> groupMemberList);

    @MainThread
    Future createGroup(String groupName, int groupType, List<String> groupMemberList, ApiEventListener<Group> listener);

    /**
     * Batch lookup by a list of ids, returning the groups in one Result.
     */
    @WorkerThread
    Result<List<Group>> getGroupsByIds(List<String> groupIdList);

    @MainThread
    Future getGroupsByIds(List<String> groupIdList, ApiEventListener<List<Group>> listener);

    /**
     * Unpaged: every member comes back in one Result. getGroupMembers is the paged counterpart,
     * taking gid, page and size.
     */
    @WorkerThread
    Result<List<GroupMember>> getAllGroupMembers(String groupId);

    @MainThread
    Future getAllGroupMembers(String groupId, ApiEventListener<List<GroupMember>> listener);

    @WorkerThread
    Result<Group> getGroupByIdOnlyOwner(String groupId);

    @MainThread
    Future getGroupByIdOnlyOwner(String groupId, ApiEventListener<Group> listener);

    /**
     * The three getGroupById overloads differ only in their second argument: none, boolean
     * onlineRequest, or int source. Passing true selects the boolean form and passing a number
     * selects the int form, so confusing the two picks another overload instead of failing.
     */
    @WorkerThread
    Result<Group> getGroupById(String groupId);

    @MainThread
    Future getGroupById(String groupId, ApiEventListener<Group> listener);

    /**
     * Same name and first argument as the int source overload below. Check which of the two the
     * compiler selects.
     */
    @WorkerThread
    Result<Group> getGroupById(String groupId, boolean onlineRequest);

    @MainThread
    Future getGroupById(String groupId, boolean onlineRequest, ApiEventListener<Group> listener);

    /**
     * Looks a group up by gid instead of groupId and carries the same onlineRequest flag as the
     * boolean getGroupById overload.
     */
    @WorkerThread
    Result<Group> fetchGroupByGid(String gid, boolean onlineRequest);

    @MainThread
    Future fetchGroupByGid(String gid, boolean onlineRequest, ApiEventListener<Group> listener);

    /**
     * 分页获取群成员
     */
    @WorkerThread
    Result<List<GroupMember>> getGroupMembers(String gid, int page, int size);

    /**
     * Listener form of the paged member fetch. page and size are both ints, so a swap compiles
     * silently.
     */
    @MainThread
    Future getGroupMembers(String gid, int page, int size, ApiEventListener<List<GroupMember>> listener);

    @WorkerThread
    Result<Group> getGroupById(String groupId, int source);

    @MainThread
    Future getGroupById(String groupId, int source, ApiEventListener<Group> listener);

    /**
     * The Boolean value is distinct from the Result's own success state, so read both.
     */
    @WorkerThread
    Result<Boolean> quitGroup(String groupId);

    @MainThread
    Future quitGroup(String groupId, ApiEventListener<Boolean> listener);

    /**
     * groupId and newOwnerUserId are both Strings. Their order alone tells them apart.
     */
    @WorkerThread
    Result<Void> transferOwner(String groupId, String newOwnerUserId);

    @MainThread
    Future transferOwner(String groupId, String newOwnerUserId, ApiEventListener<Void> listener);

    /**
     * @param groupName 群名称
     * @return true表示成功
     */
    @WorkerThread
    Result<Boolean> updateGroupName(String groupId, String groupName);

    @MainThread
    Future updateGroupName(String groupId, String groupName, ApiEventListener<Boolean> listener);

    /**
     * The count arrives boxed as an Integer, so unboxing it to int throws if the Result holds
     * null.
     */
    @WorkerThread
    Result<Integer> getGroupMemberCount(String gid);

    @MainThread
    Future getGroupMemberCount(String gid, ApiEventListener<Integer> listener);

    /**
     * Takes an extra source string that deleteMembers does not. Both take member ids as a list of
     * strings.
     */
    @WorkerThread
    Result<Boolean> addMembers(String groupId, List<String> userIds, String source);

    @MainThread
    Future addMembers(String groupId, List<String> userIds, String source, ApiEventListener<Boolean> listener);

    @WorkerThread
    Result<Boolean> deleteMembers(String groupId, List<String> userIds);

    @MainThread
    Future deleteMembers(String groupId, List<String> userIds, ApiEventListener<Boolean> listener);

    @WorkerThread
    Result<Boolean> dismissGroup(String groupId);

    @MainThread
    Future dismissGroup(String groupId, ApiEventListener<Boolean> listener);

    /**
     * One method covers both directions: the favor flag selects which state is set.
     */
    @WorkerThread
    Result<Boolean> favorGroup(String groupId, boolean favor);

    @MainThread
    Future favorGroup(String groupId, boolean favor, ApiEventListener<Boolean> listener);


    /**
     * @return 群列表
     */
    @WorkerThread
    Result<List<Group>> getFavoriteGroups(int page, int limit);

    /**
     * Pages by page and limit. Both are ints, so keep their order.
     */
    @MainThread
    Future getFavoriteGroups(int page, int limit, ApiEventListener<List<Group>> listener);

    /**
     * Takes a whole Group object rather than an id, together with the user number to check.
     */
    @WorkerThread
    Result<Boolean> isInGroup(Group group, String userNo);

    @MainThread
    Future isInGroup(Group group, String userNo, ApiEventListener<Boolean> listener);

    @WorkerThread
    Result<Group> getGroupByEnterLink(String enterLink);

    @MainThread
    Future getGroupByEnterLink(String enterLink, ApiEventListener<Group> listener);

    /**
     * Takes sid, enterLink and groupId, all Strings. getGroupByEnterLink resolves a group from the
     * same link string.
     */
    @WorkerThread
    Result<Void> enterGroupByEnterLink(String sid, String enterLink, String groupId);

    @MainThread
    Future enterGroupByEnterLink(String sid, String enterLink, String groupId, ApiEventListener<Void> listener);

    /**
     * 设置群成员入群时是否校验
     *
     * @param gid 群id
     * @param validate true 校验， false 直接入群
     */
    @WorkerThread
    Result<Void> openEntryValidate(String gid, boolean validate);

    /**
     * The blocking form names its first argument gid and this one names it groupId. Their position
     * and type are the same.
     */
    @MainThread
    Future openEntryValidate(String groupId, boolean validate, ApiEventListener<Void> listener);

    /**
     * 获取在线(分页)列表
     *
     * @param pageSize 一页的大小
     */
    @WorkerThread
    Result<List<OnlineInfo<GroupMember>>> getGroupMembersWithOnlineStatus(String groupId, int page, int pageSize);

    /**
     * Pages by page and pageSize. Each member is wrapped in an OnlineInfo rather than returned
     * bare.
     */
    @MainThread
    Future getGroupMembersWithOnlineStatus(String groupId, int page, int pageSize, ApiEventListener<List<OnlineInfo<GroupMember>>> listener);

    /**
     * Converts in memory and returns the result directly, with no Result and no Future.
     */
    @MainThread
    List<Contact> groupMembersToContacts(List<GroupMember> groupMembers);

    /**
     * 获取群成员ID
     */
    @WorkerThread
    Result<List<String>> getGroupMembersIds(String groupId, int direction, int count);

    /**
     * direction and count are plain ints that steer the id query. The ids come back as strings.
     */
    @MainThread
    Future getGroupMembersIds(String groupId, int direction, int count, ApiEventListener<List<String>> listener);
}
