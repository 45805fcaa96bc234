/*
 * Serializable model of one member of a group, keyed by the group id gid and holding the member's
 * Contact plus role data. Static converters map three source member types into it. Each builds a
 * User contact with a name and avatar, but they differ in whether roleType and the lecturer flag
 * are copied. The list converters call the single-item converter in input order, so an empty input
 * gives an empty list.
 */
package com.valdanor.im.sdk.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.kuaituantuan.data.service.KttGroupMember;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GroupResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMember implements Serializable {
    private static final long serialVersionUID = -1161582601493657486L;
    protected String gid;
    protected Contact contact;
    /**
     * Set only through a constructor or setGroupRole; none of the converters fill it, and
     * isAdminOrManager does not read it.
     */
    protected GroupRole groupRole;
    protected String content;
    /**
     * Numeric role read by isAdminOrManager; it stays 0 when a member comes from
     * fromLocalGroupMember.
     */
    protected int roleType;
    /**
     * Defaults to false and changes only through setCanChat.
     */
    protected boolean canChat;
    protected boolean isLecturer;

    public enum Action implements Serializable {
        UNKNOWN,
        ENTER,
        INVITED,
        QUIT,
        KICK_OUT,
        ;
    }

    public enum GroupRole implements Serializable {
        OWNER,
        USER,
        MANAGER,
    }

    public enum MsgShowRole implements Serializable {
        Unknown,
        Manager,
        User,
        ALL,
        ;
    }

    /**
     * Leaves every reference field null, roleType at 0 and both flags false.
     */
    public GroupMember() {
    }

    public GroupMember(String gid, Contact contact) {
        this.gid = gid;
        this.contact = contact;
    }

    public GroupMember(String gid, Contact contact, GroupRole groupRole) {
        this.gid = gid;
        this.contact = contact;
        this.groupRole = groupRole;
    }

    public Contact getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public String getGid() {
        return gid;
    }

    public GroupRole getGroupRole() {
        return groupRole;
    }

    public int getRoleType() {
        return roleType;
    }

    public boolean isAdminOrManager() {
        // Decides from roleType, not groupRole, by delegating to the KttGroupMember companion
        // check.
        return KttGroupMember.Companion.isManagerOrOwner(roleType);
    }

    public boolean isCanChat() {
        return canChat;
    }

    public boolean isMyself(String cid) {
        // Without a contact there is no id to compare, so the answer is false.
        if (contact == null) {
            return false;
        }
        // TextUtils.equals accepts nulls, so a null cid matches a contact whose cid is also null.
        return TextUtils.equals(cid, contact.getCid());
    }

    public boolean isLecturer() {
        return isLecturer;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGroupRole(GroupRole groupRole) {
        this.groupRole = groupRole;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setLecturer(boolean lecturer) {
        isLecturer = lecturer;
    }

    @Override
    public String toString() {
        // Leaves out roleType, canChat and isLecturer.
        return "GroupMember{" +
                "contact=" + contact +
                ", gid='" + gid + '\'' +
                ", groupRole='" + groupRole + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    // region 方法
    @NonNull
    public static GroupMember fromKttGroupMember(@NonNull String groupCid, @NonNull KttGroupMember kttGroupMember) {
        // The member's uin becomes the User id.
        Contact user = new User(kttGroupMember.getUin());
        user.setName(kttGroupMember.getNickName());
        user.setAvatarUrl(kttGroupMember.getAvatar());
        GroupMember groupMember = new GroupMember(groupCid, user);
        // This is the only converter that copies both roleType and the lecturer flag.
        groupMember.setRoleType(kttGroupMember.getRoleType());
        groupMember.setLecturer(kttGroupMember.isLecturer());
        return groupMember;
    }

    public static List<GroupMember> fromKttGroupMemberList(@NonNull String groupCid,
                                                           @NonNull List<KttGroupMember> kttGroupMemberList) {
        // The output keeps input order; an empty input returns an empty mutable ArrayList.
        List<GroupMember> groupMemberList = new ArrayList<>();
        for (KttGroupMember kttMember : kttGroupMemberList) {
            groupMemberList.add(fromKttGroupMember(groupCid, kttMember));
        }
        return groupMemberList;
    }

    @NonNull
    public static GroupMember fromLocalGroupMember(@NonNull String groupCid,
                                                   @NonNull com.valdanor.pinduoduo.datasdk.model.GroupMember groupMember) {
        // The stored uniqueId is decoded into a uid first; no role or lecturer data is copied, so
        // roleType stays 0 and isLecturer stays false.
        Contact user = new User(com.valdanor.pinduoduo.datasdk.model.User.decodeToUid(groupMember.getUniqueId()));
        user.setName(groupMember.getUserNick());
        user.setAvatarUrl(groupMember.getAvatar());
        return new GroupMember(groupCid, user);
    }

    public static List<GroupMember> fromLocalGroupMemberList(@NonNull String groupCid,
                                                             @NonNull List<com.valdanor.pinduoduo.datasdk.model.GroupMember> groupMemberList) {
        // Same ordering rule as the other list converters: one output element per input element,
        // in the same order.
        List<GroupMember> memberList = new ArrayList<>();
        for (com.valdanor.pinduoduo.datasdk.model.GroupMember groupMember : groupMemberList) {
            memberList.add(fromLocalGroupMember(groupCid, groupMember));
        }
        return memberList;
    }

    @NonNull
    public static GroupMember fromPddGroupMember(@NonNull String groupCid, @NonNull GroupResponse.GroupMemberResponse pddGroupMember) {
        // Uses getUniqueId() without decoding, and copies roleType but not the lecturer flag.
        Contact user = new User(pddGroupMember.getUniqueId());
        user.setName(pddGroupMember.name);
        user.setAvatarUrl(pddGroupMember.avatar);
        GroupMember groupMember = new GroupMember(groupCid, user);
        groupMember.setRoleType(pddGroupMember.roleType);
        return groupMember;
    }

    public static List<GroupMember> fromPddGroupMemberList(@NonNull String groupCid,
                                                           @NonNull List<GroupResponse.GroupMemberResponse> pddGroupMemberList) {
        // Wraps each response in order; an empty input gives an empty list.
        List<GroupMember> memberList = new ArrayList<>();
        for(GroupResponse.GroupMemberResponse pddMember : pddGroupMemberList) {
            memberList.add(fromPddGroupMember(groupCid, pddMember));
        }
        return memberList;
    }
    // endregion
}
