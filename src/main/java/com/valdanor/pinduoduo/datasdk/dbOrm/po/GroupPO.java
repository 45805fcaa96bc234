/*
 * Holds one row of the Room table "msgGroup", one per groupId, with the group's name, owner,
 * avatar, member id list, and modify time. Room reads and writes each field through its getter and
 * setter.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.po;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * A second row with the same groupId breaks the unique index, and the DAO's conflict strategy
 * decides the outcome.
 */
@Keep
@Entity(tableName = "msgGroup", indices = {
        @Index(value = "groupId", unique = true)
})
public class GroupPO {
    // The id is left null before insert so that SQLite assigns the key.
    @PrimaryKey(autoGenerate = true)
    private Long id;

    private String groupId; //群组id
    private String groupName;//群组名称
    // SQLite has no list type, so Room can store this field only through a TypeConverter
    // registered on the database. The getter returns the held list itself, so changing that list
    // changes this object.
    private List<String> groupMembers; //群成员id组成的列表
    private String ownerId; //群主的id
    // modifyTime is a primitive long, so its column is NOT NULL and reads 0 until set.
    private long modifyTime;
    private String pingYin;
    private String avatar;
    private String groupExt;

    public Long getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getGroupMembers() {
        return groupMembers;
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

    public String getAvatar() {
        return avatar;
    }

    public String getGroupExt() {
        return groupExt;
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
        this.groupMembers = groupMembers;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGroupExt(String groupExt) {
        this.groupExt = groupExt;
    }

    @Override
    public String toString() {
        return "GroupPO{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupMembers=" + groupMembers +
                ", ownerId='" + ownerId + '\'' +
                ", modifyTime=" + modifyTime +
                ", pingYin='" + pingYin + '\'' +
                ", groupExt='" + groupExt + '\'' +
                '}';
    }
}
