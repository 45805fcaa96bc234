/*
 * Holds one row of the Room table "groupMember", linking a user uniqueId to a groupId with that
 * member's nickname, remark name, avatar, role, and a copy of the group name. The composite unique
 * index lets a user appear in many groups but only once in each group. Room fills and reads each
 * field through its getter and setter.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.po;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * For example, rows (u1, g1) and (u1, g2) can coexist, while a second (u1, g1) breaks the unique
 * index. The separate groupId index serves lookups by group alone, which the composite index
 * cannot narrow efficiently because uniqueId is its leading column.
 */
@Keep
@Entity(tableName = "groupMember", indices = {
        @Index(value = {"uniqueId", "groupId"}, unique = true), @Index("groupId")
})
public class GroupMemberPO {
    // The id is left null before insert so that SQLite generates the key.
    @PrimaryKey(autoGenerate = true)
    private Long id;

    private String uniqueId;//用户id
    private String groupId; //群组id
    // The group name is stored on every member row, so renaming a group leaves each member row's
    // copy unchanged until that row is rewritten.
    private String groupName;//群组名称
    private String userNick; //用户昵称
    private String remarkName; //成员备注名称
    private String avatar; //头像
    private String groupRole; //群成员角色
    // modifyTime is a primitive long, so its column is NOT NULL and reads 0 until set.
    private long modifyTime;
    private String pingYin;
    private String groupExt;

    public Long getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getUserNick() {
        return userNick;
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

    public long getModifyTime() {
        return modifyTime;
    }

    public String getPingYin() {
        return pingYin;
    }

    public String getGroupExt() {
        return groupExt;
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

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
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

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }

    public void setGroupExt(String groupExt) {
        this.groupExt = groupExt;
    }

    @Override
    public String toString() {
        return "GroupMemberPO{" +
                "id=" + id +
                ", uniqueId='" + uniqueId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", userNick='" + userNick + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", groupRole='" + groupRole + '\'' +
                ", modifyTime=" + modifyTime +
                ", pingYin='" + pingYin + '\'' +
                ", groupExt='" + groupExt + '\'' +
                '}';
    }
}
