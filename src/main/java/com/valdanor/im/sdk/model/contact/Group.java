/*
 * Models a group chat as a Contact whose cid is the group id, adding a member list, counts, a
 * group type, dismissal state and chat permission flags. Factory methods build a group from either
 * a KttGroupInfo or a GroupResponse.GroupInfoResponse. The role queries then scan the stored
 * members list by cid to find the owner or to read a contact's admin or lecturer role.
 * isMyselfAdmin links these queries to the current user through GroupChatConfig.getSelfUid.
 */
package com.valdanor.im.sdk.model.contact;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.sdk.pdd_main.config.sub.GroupChatConfig;
import com.valdanor.kuaituantuan.data.service.AnnounceInfo;
import com.valdanor.kuaituantuan.data.service.KttGroupInfo;
import com.valdanor.kuaituantuan.data.service.KttGroupMember;
import com.valdanor.pinduoduo.datasdk.service.httpcall.group.GroupResponse;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Group extends Contact {

    private static final long serialVersionUID = 772624169932455904L;

    public Group() {
    }

    public Group(String cid) {
        this.cid = cid;
    }

    /**
     * Builds a fixed sample group under the given id with a member count of 20 but no member list.
     */
    public static Group mock(String tag) {
        Group group = new Group(tag);
        group.setMemberCount(20);
        group.setName("团长培训2022群");
        return group;
    }

    public static Group fromKttGroup(@NonNull KttGroupInfo info) {
        Group ret = new Group(info.getGroupId());
        ret.setName(info.getGroupName());
        ret.setAvatarUrl(info.getGroupAvatar());
        // The total count goes through WrapperUtils.toLong with 0L passed as the fallback and is
        // then narrowed to int.
        ret.setMemberCount((int) WrapperUtils.toLong(info.getGroupMemberTotalCnt(), 0L));
        // Only the admin list becomes the member list, so role lookups on a group built here see
        // admins alone.
        ret.setMembers(GroupMember.fromKttGroupMemberList(ret.getGid(), info.getAdminList()));
        boolean isAdmin = false;
        // Scans the admins for the current user's uin; null entries are skipped and the first
        // match ends the loop.
        Iterator<KttGroupMember> iterator = info.getAdminList().iterator();
        while (iterator.hasNext()) {
            KttGroupMember member = iterator.next();
            if (member != null && TextUtils.equals(member.getUin(), GroupChatConfig.getSelfUid())) {
                isAdmin = true;
                break;
            }
        }
        // Admins can always chat; anyone else can chat only when the group is not silenced.
        // Example: a silenced group with self not an admin gives canChat false, while the same
        // group with self an admin gives true.
        ret.setCanChat(isAdmin || !WrapperUtils.toBoolean(info.isGroupSilence(), false));
        // Self-silence is stored separately and ignores admin status.
        ret.setCanMyselfChat(!WrapperUtils.toBoolean(info.isMyselfSilence(), false));
        ret.setAnnounceInfo(info.getAnnouncementInfo());
        ret.setKttGroupInfo(info);
        return ret;
    }

    public static Group fromPddGroup(@NonNull GroupResponse.GroupInfoResponse groupInfoResponse) {
        Group ret = new Group(groupInfoResponse.getUniqueGroupId());
        ret.setName(groupInfoResponse.groupName);
        ret.setMemberCount(groupInfoResponse.memberCount);
        // Unlike fromKttGroup, this path sets no chat flags, avatar or announcement, so they keep
        // their defaults.
        ret.setMembers(GroupMember.fromPddGroupMemberList(ret.getGid(), groupInfoResponse.memberInfos));
        return ret;
    }

    /**
     * Returns the cid of the first member whose role is OWNER and whose contact is set. Returns an
     * empty string when members is null or when no owner is found.
     */
    public String getOwnerUid() {
        List<GroupMember> groupMembers = getMembers();
        if (groupMembers == null) {
            return "";
        }
        for (GroupMember member : groupMembers) {
            Contact contact = member.getContact();
            if (contact == null) {
                continue;
            }
            if (member.getGroupRole() == GroupMember.GroupRole.OWNER) {
                return contact.getCid();
            }
        }
        return "";
    }

    /**
     * Finds the first member whose contact cid equals targetContact's cid and returns that
     * member's own admin-or-manager flag. Returns false for a null target, an empty member list or
     * no match.
     */
    public boolean isAdminOrManager(Contact targetContact) {
        List<GroupMember> groupMembers = getMembers();
        if (targetContact == null || CollectionUtils.isEmpty(groupMembers)) {
            return false;
        }
        for (GroupMember member : groupMembers) {
            if (member == null) {
                continue;
            }
            Contact contact = member.getContact();
            if (contact == null) {
                continue;
            }
            if (TextUtils.equals(contact.getCid(), targetContact.getCid())) {
                return member.isAdminOrManager();
            }
        }
        return false;
    }

    /**
     * Uses the same cid lookup as isAdminOrManager but returns the matched member's lecturer flag.
     */
    public boolean isLecturer(Contact targetContact) {
        List<GroupMember> groupMembers = getMembers();
        if (targetContact == null || CollectionUtils.isEmpty(groupMembers)) {
            return false;
        }

        for (GroupMember member : groupMembers) {
            if (member == null) {
                continue;
            }
            Contact contact = member.getContact();
            if (contact == null) {
                continue;
            }
            if (TextUtils.equals(contact.getCid(), targetContact.getCid())) {
                return member.isLecturer();
            }
        }
        return false;
    }

    public boolean isMyselfAdmin() {
        // Wraps the current user's uid in a plain Contact only to reuse the cid match in
        // isAdminOrManager.
        return isAdminOrManager(new Contact(GroupChatConfig.getSelfUid()));
    }

    protected AnnounceInfo announceInfo;
    protected int memberCount;
    protected int memberLimit;
    protected List<GroupMember> members;

    protected GroupType groupType;

    protected boolean dismissed = false;

    protected boolean entryValidate;
    /**
     * Both chat flags start as true until a factory or setter clears them.
     */
    protected boolean canChat = true;
    protected boolean canMyselfChat = true;
    protected boolean showHistoryMsg = false;

    private Boolean isOwner;

    /**
     * Serialization skips transient fields, and on deserialization their initializers do not run,
     * so approveEnter comes back false while kttGroupInfo and snippet come back null.
     */
    protected transient boolean approveEnter = true;
    protected transient KttGroupInfo kttGroupInfo;

    protected transient String snippet;

    public AnnounceInfo getAnnounceInfo() {
        return announceInfo;
    }

    public Boolean getDismissed() {
        return dismissed;
    }

    /**
     * An alias for cid; setGid writes the same field.
     */
    public String getGid() {
        return cid;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public KttGroupInfo getKttGroupInfo() {
        return kttGroupInfo;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isApproveEnter() {
        return approveEnter;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public boolean isCanMyselfChat() {
        return canMyselfChat;
    }

    public boolean isEntryValidate() {
        return entryValidate;
    }

    public boolean isShowHistoryMsg() {
        return showHistoryMsg;
    }

    public void setAnnounceInfo(AnnounceInfo announceInfo) {
        this.announceInfo = announceInfo;
    }

    public void setApproveEnter(boolean approveEnter) {
        this.approveEnter = approveEnter;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public void setCanMyselfChat(boolean canMyselfChat) {
        this.canMyselfChat = canMyselfChat;
    }

    public void setDismissed(Boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setEntryValidate(boolean entryValidate) {
        this.entryValidate = entryValidate;
    }

    public void setGid(String cid) {
        this.cid = cid;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public void setKttGroupInfo(KttGroupInfo kttGroupInfo) {
        this.kttGroupInfo = kttGroupInfo;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setMembers(List<GroupMember> members) {
        this.members = members;
    }

    public void setShowHistoryMsg(boolean showHistoryMsg) {
        this.showHistoryMsg = showHistoryMsg;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Override
    public String toString() {
        return "Group{" +
                "memberCount=" + memberCount +
                ", memberLimit=" + memberLimit +
                ", groupType=" + groupType +
                ", dismissed=" + dismissed +

                ", cid='" + cid + '\'' +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", indexPinyin='" + indexPinyin + '\'' +
                ", updateTime=" + updateTime +
                ", favorite=" + favorite +
                ", mute=" + mute +
                ", snippet=" + snippet +
                ", pin=" + pin +
                ", entryValidate=" + entryValidate +
                ", snippet=" + snippet +
                '}';
    }

    public enum GroupType implements Serializable {
        INTERNAL,
        EXTERNAL,
    }

    public enum GroupEvent implements Serializable {
        UNKNOWN,
        GROUP_NAME,
        OWNER_ID,
        DISBAND,
        CAN_CHAT,
        AVATAR,
        MEMBER_LIMIT,
        ENTRY_VALIDATE,

    }
}
