/*
 * Wraps a Group together with a timestamp, so that two snapshots of the same group are equal only
 * when both the group id and updateTime match. The constructors replace a null group with an empty
 * Group. Every mutator except setUpdateTime stamps a new time from SystemClock.elapsedRealtime,
 * which counts from device boot rather than wall-clock time.
 */
package com.valdanor.im.chat.detail.ui.model;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.im.sdk.model.contact.Group;

import java.io.Serializable;
import java.util.Objects;

public class GroupInfo implements Serializable {
    private static final long serialVersionUID = -4080899120781644944L;
    private Group group;
    private long updateTime;

    public GroupInfo(Group group, long updateTime) {
        this.group = group == null ? new Group() : group;
        this.updateTime = updateTime;
    }

    public GroupInfo(Group group) {
        this.group = group == null ? new Group() : group;
        updateTime = SystemClock.elapsedRealtime();
    }

    public GroupInfo() {
        group = new Group();
        updateTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupInfo groupInfo = (GroupInfo) o;
        // equals and hashCode both use gid and updateTime. After setGroup or setGroupId, an
        // instance no longer equals copies taken earlier and its hash changes, so do not mutate
        // one while it is a key in a hash-based collection.
        return updateTime == groupInfo.updateTime
                && Objects.equals(group.getGid(), groupInfo.group.getGid());
    }

    public Group getGroup() {
        return group;
    }

    @NonNull
    public String getGroupId() {
        return !TextUtils.isEmpty(group.getGid()) ? group.getGid() : "";
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(group.getGid(), updateTime);
    }

    public void setGroup(Group group) {
        this.group = group;
        this.updateTime = SystemClock.elapsedRealtime();
    }

    public GroupInfo setGroupId(String groupId) {
        this.group.setGid(groupId);
        this.updateTime = SystemClock.elapsedRealtime();
        return this;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
                "group=" + group +
                ", updateTime=" + updateTime +
                '}';
    }
}
