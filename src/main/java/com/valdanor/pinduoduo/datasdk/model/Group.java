/*
 * Plain data holder for a group chat: identity, name, avatar, member id list, owner, modification
 * time and pinyin, plus the extension objects GroupExt and GroupTempExt. Getters and setters read
 * and write fields directly, with two exceptions. getGroupMembers turns a null list into an empty
 * one, and the extension setters ignore null.
 */
package com.valdanor.pinduoduo.datasdk.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

// 群

@Keep
public class Group {
    private Long id;
    private String groupId;     //群聊id
    private String groupName;   //群名称
    private String avatar;
    /**
     * May be null. Reading it through getGroupMembers avoids a null check.
     */
    private List<String> groupMembers;   //群成员id
    private String ownerId;


    private long modifyTime;


    private String pingYin;
    private GroupExt groupExt = new GroupExt();
    private GroupTempExt groupTempExt = new GroupTempExt();


    @Keep
    public static class GroupTempExt {
    }

    @Keep
    public static class GroupExt {
        public String groupNotice;  //群公告


        //是否展示公告条
        public boolean groupNoticeBannerShouldShow;

        /**
         * Stored apart from groupMembers, so it can differ from that list's size.
         */
        public int groupMemberSize;

        public long version;


        @Override
        public String toString() {
            return "GroupExt{" +
                    "groupNotice='" + groupNotice + '\'' +
                    ", groupNoticeBannerShouldShow=" + groupNoticeBannerShouldShow +
                    ", groupMemberSize=" + groupMemberSize +
                    ", version=" + version +
                    '}';
        }
    }

    public List<String> getGroupMembers() {
        // A null list yields a new empty ArrayList on each call, and that list is not stored.
        // Adding to it changes nothing on the group, so use setGroupMembers instead.
        return groupMembers == null ? new ArrayList<>() : groupMembers;
    }

    public Long getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getPingYin() {
        return pingYin;
    }

    public GroupExt getGroupExt() {
        return groupExt;
    }

    public GroupTempExt getGroupTempExt() {
        return groupTempExt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupMembers(List<String> groupMembers) {
        // Stores the reference as given, null included, so later changes to the caller's list show
        // up here.
        this.groupMembers = groupMembers;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }

    public void setGroupExt(GroupExt groupExt) {
        // Null is ignored, so getGroupExt keeps returning the last non-null object.
        if (groupExt == null) {
            return;
        }
        this.groupExt = groupExt;
    }

    public void setGroupTempExt(GroupTempExt groupTempExt) {
        // Same null rule as setGroupExt.
        if (groupTempExt == null) {
            return;
        }
        this.groupTempExt = groupTempExt;
    }

    @Override
    public String toString() {
        return "Group{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", groupMembers=" + groupMembers +
                ", ownerId='" + ownerId + '\'' +
                ", modifyTime=" + modifyTime +
                ", pingYin='" + pingYin + '\'' +
                ", groupExt=" + groupExt +
                ", groupTempExt=" + groupTempExt +
                '}';
    }
}
