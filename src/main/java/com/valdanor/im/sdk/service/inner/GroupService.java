/*
 * Declares group operations on the local store, on top of ImGroupService: adding, updating and
 * deleting groups and members, renaming, muting, dismissing, changing the owner, reading members
 * and deleting group messages. Most operations come as overload chains in which each longer form
 * adds one flag: notify, then deleteMsgLocal, then deleteSessionLocal. The shorter forms leave the
 * values of the missing flags to the implementation. Each write returns a boolean whose meaning
 * the implementation decides.
 */
package com.valdanor.im.sdk.service.inner;

import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.service.ImGroupService;

import java.util.List;

/**
 * 群组功能 定义
 */
public interface GroupService extends ImGroupService {

    boolean addGroupLocal(Group group);

    boolean addOrUpdateGroupLocal(Group group);

    /**
     * notify is the one extra choice over the one-argument form; the value that form uses is up to
     * the implementation.
     */
    boolean addOrUpdateGroupLocal(Group group, boolean notify);

    boolean updateGroupLocal(Group group);

    boolean updateGroupLocal(Group group, boolean notify);

    boolean updateGroupMemberCount(String gid);

    boolean deleteGroupByGidLocal(String gid);

    boolean updateGroupNameLocal(String gid, String newName);

    boolean updateGroupNameLocal(String gid, String newName, boolean notify);

    boolean disableChatLocal(String gid, boolean disableChat);

    boolean disableChatLocal(String gid, boolean disableChat, boolean notify);

    boolean dismissGroupLocal(Group group, boolean notify);

    boolean dismissGroupLocal(Group group, boolean notify, boolean deleteMsgLocal);

    boolean dismissGroupLocal(Group group, boolean notify, boolean deleteMsgLocal, boolean deleteSessionLocal);

    boolean addOrUpdateMembersLocal(String gid, List<GroupMember> groupMembers);

    boolean changeOwnerLocal(String gid, String newOwnerId);

    boolean addMembersLocal(String gid, List<GroupMember> members);

    boolean addMembersLocal(String gid, List<GroupMember> members, boolean notify);

    boolean deleteMembersLocal(String gid, List<String> uidSet);

    boolean deleteMembersLocal(String gid, List<String> uidSet, boolean notify);

    boolean deleteMembersLocal(String gid, List<String> uidSet, boolean notify, boolean deleteMsgLocal);

    boolean deleteMembersLocal(String gid, List<String> uidSet, boolean notify, boolean deleteMsgLocal, boolean deleteSessionLocal);

    List<GroupMember> getGroupMembersByGid(String gid);

    /**
     * Paged form of the lookup above, where offset and limit pick a window of the gid's members.
     */
    List<GroupMember> getGroupMembersByGid(String gid, int offset, int limit);

    boolean deleteGroupMessages(String gid, long msid);
}
