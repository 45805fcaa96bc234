/*
 * Copies group data between the Group model and the GroupPO database row, field by field, with
 * list helpers that map each element through the single-item methods via Safe.Chain. Extension
 * data is kept as a JSON string in the groupExt column: it is serialized with GsonUtil on write
 * and parsed back into Group.GroupExt on read.
 */
package com.valdanor.pinduoduo.datasdk.model.convert;

import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupPO;
import com.valdanor.pinduoduo.datasdk.model.Group;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.List;

public class GroupConvert {

    public static GroupPO groupToPO(Group group) {
        if (group == null) {
            return null;
        }
        GroupPO groupPO = new GroupPO();
        groupPO.setId(group.getId());
        groupPO.setGroupId(group.getGroupId());
        groupPO.setGroupName(group.getGroupName());
        groupPO.setAvatar(group.getAvatar());
        groupPO.setGroupMembers(group.getGroupMembers());
        groupPO.setOwnerId(group.getOwnerId());
        groupPO.setModifyTime(group.getModifyTime());
        groupPO.setPingYin(group.getPingYin());
        // The ext is serialized even when it is null, so what the column holds in that case is
        // whatever GsonUtil.toJson returns for null.
        groupPO.setGroupExt(GsonUtil.toJson(group.getGroupExt()));
        return groupPO;
    }

    /**
     * A null row returns null; otherwise every column is copied onto a new Group.
     */
    public static Group poToGroup(GroupPO groupPO) {
        if (groupPO == null) {
            return null;
        }
        Group group = new Group();
        group.setId(groupPO.getId());
        group.setGroupId(groupPO.getGroupId());
        group.setGroupName(groupPO.getGroupName());
        group.setAvatar(groupPO.getAvatar());
        group.setGroupMembers(groupPO.getGroupMembers());
        group.setOwnerId(groupPO.getOwnerId());
        group.setModifyTime(groupPO.getModifyTime());
        group.setPingYin(groupPO.getPingYin());
        // A null or empty column leaves the ext as the Group constructor set it, instead of
        // parsing an empty string.
        if (!TextUtils.isEmpty(groupPO.getGroupExt())) {
            group.setGroupExt(GsonUtil.fromJson(groupPO.getGroupExt(), Group.GroupExt.class));
        }
        return group;
    }

    public static List<Group> toGroupList(List<GroupPO> groupPOList) {
        return Safe.Chain.begin(groupPOList)
            .map(GroupConvert::poToGroup).toList();
    }


    public static List<GroupPO> toPOList(List<Group> groupList) {
        return Safe.Chain.begin(groupList)
            .map(GroupConvert::groupToPO).toList();
    }

}
