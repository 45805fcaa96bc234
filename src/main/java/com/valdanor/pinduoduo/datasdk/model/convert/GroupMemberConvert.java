/*
 * Copies group-member data between the GroupMember model and the GroupMemberPO database row, field
 * by field, with list helpers that map each element through the single-item methods via
 * Safe.Chain. A member row carries both its own uniqueId and the groupId it belongs to, plus a
 * copy of the group name, nickname, remark name, avatar, role and pinyin. Extension data is stored
 * as JSON in the groupExt column and parsed back into GroupMember.GroupMemberExt on read.
 */
package com.valdanor.pinduoduo.datasdk.model.convert;

import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.dbOrm.po.GroupMemberPO;
import com.valdanor.pinduoduo.datasdk.model.GroupMember;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.List;

public class GroupMemberConvert {

    /**
     * A null member returns null. The local named groupPO holds the member row being filled.
     */
    public static GroupMemberPO groupMemberToPO(GroupMember groupMember) {
        if (groupMember == null) {
            return null;
        }

        GroupMemberPO groupPO = new GroupMemberPO();
        groupPO.setId(groupMember.getId());
        groupPO.setUniqueId(groupMember.getUniqueId());
        groupPO.setGroupId(groupMember.getGroupId());
        groupPO.setGroupName(groupMember.getGroupName());
        groupPO.setUserNick(groupMember.getUserNick());
        groupPO.setRemarkName(groupMember.getRemarkName());
        groupPO.setAvatar(groupMember.getAvatar());
        groupPO.setGroupRole(groupMember.getGroupRole());
        groupPO.setModifyTime(groupMember.getModifyTime());
        groupPO.setPingYin(groupMember.getPingYin());
        // The ext is serialized even when null, so the column then holds whatever GsonUtil.toJson
        // returns for null.
        groupPO.setGroupExt(GsonUtil.toJson(groupMember.getGroupExt()));
        return groupPO;
    }

    public static GroupMember poToGroupMember(GroupMemberPO groupPO) {
        if (groupPO == null) {
            return null;
        }
        GroupMember groupMember = new GroupMember();
        groupMember.setId(groupPO.getId());
        groupMember.setUniqueId(groupPO.getUniqueId());
        groupMember.setGroupId(groupPO.getGroupId());
        groupMember.setGroupName(groupPO.getGroupName());
        groupMember.setUserNick(groupPO.getUserNick());
        groupMember.setRemarkName(groupPO.getRemarkName());
        groupMember.setAvatar(groupPO.getAvatar());
        groupMember.setGroupRole(groupPO.getGroupRole());
        groupMember.setModifyTime(groupPO.getModifyTime());
        groupMember.setPingYin(groupPO.getPingYin());
        // A null or empty column leaves the ext as the GroupMember constructor set it; otherwise
        // the JSON is parsed into GroupMemberExt.
        if (!TextUtils.isEmpty(groupPO.getGroupExt())) {
            groupMember.setGroupExt(GsonUtil.fromJson(groupPO.getGroupExt(), GroupMember.GroupMemberExt.class));
        }
        return groupMember;
    }

    /**
     * Each element goes through poToGroupMember in order; toPOList below does the reverse through
     * groupMemberToPO.
     */
    public static List<GroupMember> toGroupMemberList(List<GroupMemberPO> groupPOList) {
        return Safe.Chain.begin(groupPOList)
            .map(GroupMemberConvert::poToGroupMember).toList();
    }

    public static List<GroupMemberPO> toPOList(List<GroupMember> groupMembers) {
        return Safe.Chain.begin(groupMembers)
            .map(GroupMemberConvert::groupMemberToPO).toList();
    }

}
