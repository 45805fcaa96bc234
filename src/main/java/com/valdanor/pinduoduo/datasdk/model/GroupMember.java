/*
 * Data holder for one member of a group: member and group ids, nickname, optional remark name,
 * avatar, role code, pinyin and modification time, plus extension objects. getDisplayName prefers
 * the remark name over the nickname. Role codes are the strings in GroupRole, not ints. The
 * extension setters ignore null, as in the other model classes.
 */
package com.valdanor.pinduoduo.datasdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

// 群成员
@Keep
public class GroupMember {

    /**
     * Role codes are strings, so compare groupRole against these constants with equals or
     * TextUtils.equals, not with ==.
     */
    public interface GroupRole {
        String TYPE_NORMAL = "0"; //普通成员
        String TYPE_OWNER = "1"; //群创建者;
    }

    private Long id;
    private String uniqueId;    //成员id
    private String groupId;     //群id
    private String userNick;    //成员名称
    private String groupName;   //群名称
    private String remarkName;
    private String avatar;
    /**
     * Holds one of the GroupRole strings. The setter does not check the value.
     */
    private String groupRole;  //角色   (0 成员 1 创建者)
    /**
     * Typed GroupMemberExt, while its getter and setter keep the groupExt name.
     */
    private GroupMemberExt groupExt = new GroupMemberExt();
    private GroupMemberTempExt groupTempExt = new GroupMemberTempExt();
    private long modifyTime;
    private String pingYin;

    /**
     * 优先显示备注名
     *
     * @return 备注名，为空时为成员名称
     */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty remark falls back to userNick,
        // which may itself be null. A remark of "r1" with nick "n1" gives "r1", and a remark of ""
        // gives "n1".
        return !TextUtils.isEmpty(remarkName) ? remarkName : userNick;
    }

    @Keep
    public static class GroupMemberTempExt {
    }

    @Keep
    public static class GroupMemberExt {
        /**
         * Kept in the extension, separate from the top-level pingYin field.
         */
        public String userNickPinyin;
    }

    public Long getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGroupRole() {
        return groupRole;
    }

    public GroupMemberExt getGroupExt() {
        return groupExt;
    }

    public GroupMemberTempExt getGroupTempExt() {
        return groupTempExt;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getPingYin() {
        return pingYin;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGroupRole(String groupRole) {
        this.groupRole = groupRole;
    }

    public void setGroupExt(GroupMemberExt groupExt) {
        // Null is ignored, so getGroupExt keeps returning the last non-null object.
        if (groupExt == null) {
            return;
        }
        this.groupExt = groupExt;
    }

    public void setGroupTempExt(GroupMemberTempExt groupTempExt) {
        // Same null rule as setGroupExt.
        if (groupTempExt == null) {
            return;
        }
        this.groupTempExt = groupTempExt;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }

    @Override
    public String toString() {
        return "GroupMember{" +
                "id=" + id +
                ", uniqueId='" + uniqueId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", userNick='" + userNick + '\'' +
                ", groupName='" + groupName + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", groupRole='" + groupRole + '\'' +
                ", modifyTime=" + modifyTime +
                ", pingYin='" + pingYin + '\'' +
                ", groupExt=" + groupExt +
                ", groupTempExt=" + groupTempExt +
                '}';
    }
}
