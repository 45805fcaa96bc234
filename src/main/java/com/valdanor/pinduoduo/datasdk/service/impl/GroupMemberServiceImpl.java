/*
 * Group member service bound to one SDK instance by its identifier. It reads and writes rows
 * through GroupMemberDAOImpl and converts them with GroupMemberConvert. Query results are
 * reordered so they follow the order of ids the caller asked for. User-profile data (nickname,
 * remark, avatar, pinyin) is copied onto member objects, either in memory only or written back to
 * the table, depending on the method.
 */
package com.valdanor.pinduoduo.datasdk.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.GroupMemberDAOImpl;
import com.valdanor.pinduoduo.datasdk.model.GroupMember;
import com.valdanor.pinduoduo.datasdk.model.UserInfo;
import com.valdanor.pinduoduo.datasdk.model.convert.GroupMemberConvert;
import com.valdanor.pinduoduo.datasdk.service.IGroupMemberService;
import com.valdanor.pinduoduo.datasdk.service.IUserInfoService;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberServiceImpl extends IGroupMemberService {

    private static final String TAG = "GroupMemberServiceImpl";
    private String mIdentifier;
    private Context mContext;
    private GroupMemberDAOImpl groupMemberDAO;


    public GroupMemberServiceImpl(Context context, String identifier) {
        this.mContext = context;
        this.mIdentifier = identifier;
        this.groupMemberDAO = new GroupMemberDAOImpl(context, identifier);
    }

    /**
     * Loops over the requested ids and, inside that, over the members, so the output follows the
     * id order. Members that were not requested are dropped, requested ids with no member are
     * skipped, and a repeated id repeats its member. For example, ids [b, a] with members [a, b,
     * c] give [b, a]. The cost is ids × members comparisons.
     */
    private List<GroupMember> adjustListOrder(List<String> oldUniqueIdList, List<GroupMember> newGroupMemberList) {


        // If either list is null, the member list is returned unchanged, even when it is null
        // itself.
        if (oldUniqueIdList == null || newGroupMemberList == null) {
            return newGroupMemberList;
        }

        List<GroupMember> groupMemberList = new ArrayList<>();
        Safe.Chain.begin(oldUniqueIdList).foreach(uniqueId -> Safe.Chain.begin(newGroupMemberList).foreach(it -> {
            if (TextUtils.equals(uniqueId, it.getUniqueId())) {
                groupMemberList.add(it);
            }
        }));

        return groupMemberList;
    }


    @Override
    public List<GroupMember> getGroupMemberListByGroupId(String groupId, List<String> uniqueIds) {
        List<GroupMember> memberList = GroupMemberConvert.toGroupMemberList(groupMemberDAO.findGroupMemberByGroupId(groupId));

        // Filters and reorders only when ids are given; a null or empty id list returns every
        // stored member of the group.
        return (uniqueIds != null && uniqueIds.size() > 0)
                ? adjustListOrder(uniqueIds, memberList)
                : memberList;
    }

    @Override
    public List<GroupMember> getGroupMemberListByUniqueId(String groupId, List<String> uniqueIds) {
        List<GroupMember> groupMemberList = GroupMemberConvert.toGroupMemberList(groupMemberDAO.findGroupMemberByUidList(groupId, uniqueIds));

        // A null id list makes adjustListOrder return the DAO result as it is.
        return adjustListOrder(uniqueIds, groupMemberList);
    }

    @Override
    public List<GroupMember> getGroupMemberListWithNewRemarkByUniqueId(String groupId, List<String> uniqueIds) {
        List<GroupMember> groupMemberList = getGroupMemberListByUniqueId(groupId, uniqueIds);

        IUserInfoService userService = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getUserService(mIdentifier);
        // Without a user service, or when it has no local info, members come back with their
        // stored fields.
        if (userService != null) {
            List<UserInfo> list = userService.getUserInfoFromLocal(uniqueIds);
            if (list != null && list.size() > 0) {
                Safe.Chain.begin(groupMemberList).foreach(it -> {
                    Safe.Chain.begin(list).foreach(userInfo -> {
                        // Overwrites the remark with the display name, and also sets avatar and
                        // nickname. These changes exist only on the returned objects and are not
                        // written back to the database.
                        if (TextUtils.equals(it.getUniqueId(), userInfo.getUniqueId())) {
                            it.setRemarkName(userInfo.getDisplayName());
                            it.setAvatar(userInfo.getAvatar());
                            it.setUserNick(userInfo.getNickname());
                        }
                    });
                });
            }
        }

        return groupMemberList;
    }


    @Override
    public void refreshGroupMemberInfo(String groupId, List<GroupMember> groupMemberList) {
        // Deletes before inserting so the group ends up with exactly the given members. An empty
        // list leaves the group with no stored members.
        groupMemberDAO.deleteGroupMemberByGroupId(groupId);
        groupMemberDAO.insert(GroupMemberConvert.toPOList(groupMemberList));
    }

    @Override
    public void refreshUserInfo(List<UserInfo> userInfoList) {
        if (userInfoList == null || userInfoList.size() == 0) {
            return;
        }
        List<String> uniqueIdList = Safe.Chain.begin(userInfoList).map(UserInfo::getUniqueId).toList();
        // The lookup is by user id alone, so a user's member rows in every group are refreshed,
        // not just one group.
        List<GroupMember> groupMemberList = GroupMemberConvert.toGroupMemberList(groupMemberDAO.queryGroupMemberByUidList(uniqueIdList));

        Safe.Chain.begin(groupMemberList).foreach(it -> {

            Safe.Chain.begin(userInfoList).foreach(userInfo -> {
                if (TextUtils.equals(it.getUniqueId(), userInfo.getUniqueId())) {
                    it.setUserNick(userInfo.getNickname());
                    it.getGroupExt().userNickPinyin = userInfo.getNickNamePinyin();
                    it.setRemarkName(userInfo.getRemarkName());
                    it.setPingYin(userInfo.getPinyin());
                }
            });
        });

        // Writes the updated nickname, nickname pinyin, remark and pinyin back through the DAO.
        groupMemberDAO.update(GroupMemberConvert.toPOList(groupMemberList));
    }

    @Override
    public boolean addGroupMemberList(List<GroupMember> groupMemberList) {
        // Returns true without checking the insert's outcome.
        groupMemberDAO.insert(GroupMemberConvert.toPOList(groupMemberList));
        return true;
    }

    @Override
    public void updateGroupMember(List<GroupMember> groupMemberList) {

    }

    @Override
    public void deleteGroupMemberList(String groupId, List<String> uniqueIdList, ICallBack<Boolean> callBack) {

    }

    @Override
    public String getBizTag() {
        // For example, identifier "abc" gives "abc_groupMember_".
        return mIdentifier + "_groupMember_";
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
