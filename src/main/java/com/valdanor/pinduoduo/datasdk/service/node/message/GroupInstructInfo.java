/*
 * Carries a group event: a state_type code from GroupStateType, whether it shows in the chat, the
 * group's name, avatar, member count and notice, and the operator and operated users.
 * GroupRefreshNode reads group_info from it when a group is dissolved or the user is removed, and
 * logs it through the toString methods. @Keep stops code shrinking from removing or renaming the
 * classes and fields, so the field names stay as written.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message;

import androidx.annotation.Keep;

import com.valdanor.pinduoduo.datasdk.model.User;

import java.util.List;

@Keep
public class GroupInstructInfo {
    // 群状态
    public int state_type;

    // 是否需要显示在对话框，0不展示， 1展示
    public int need_show;

    public String group_name;

    /**
     * May be null; both GroupRefreshNode handlers return early in that case.
     */
    public GroupInfo group_info;

    public OperatorUser operator;

    public List<OperatorUser> operated_users;

    /**
     * Values for state_type; the numbers run 1 to 19, then 24.
     */
    public interface GroupStateType {
        int CREATE_GROUP_OPERATOR = 1; // 开群聊在当前页展示(您创建了群聊)
        int CREATE_GROUP_OPERATED = 2; // 开群聊在当前页展示(xxx创建了群聊)
        int JOIN_GROUP_OPERATOR = 3;   // 加群聊在当前页展示(您通过xxx分享的群名片加入群聊)
        int JOIN_GROUP_OPERATED = 4;   // 加群聊在当前页展示(xxx加入了群聊)
        int QUIT_GROUP_OPERATOR = 5;   // 退群聊在当前页展示(您退出了群聊)
        int DELETE_OPERATOR = 6;       // 移出群聊在当前页展示(您将xxx移出群聊)
        int DELETE_OPERATED = 7;       // 移出群聊在当前页展示(您已被xxx移出群聊)
        int UPDATE_GROUP_NAME = 8;     // 群名修改在当前页展示(xxx修改群聊名称为xxx)
        int GROUP_AND_SHARE_CODE_OPERATOR = 9;//（您通过分享的群二维码加入群聊）
        int SHARE_CODE_OPERATOR = 10;    // 群分享在当前页展示(您发起了群分享)
        int SHARE_CODE_OPERATED = 11;    // 群分享在当前页展示(xxx发起了群分享)
        int SHARE_CODE_USER_OPERATED = 12;              // 群分享在当前页展示(xxx 发起了你的群分享)
        int GROUP_RISK = 13;
        int GROUP_MEMBER_RISK = 14;
        int JOIN_GROUP_SHIELD = 15;  //您申请加入的群聊已被限制。
        int JOIN_GROUP_BLOCKED = 16;
        int JOIN_GROUP_NON_FRIEND = 17;     //您的好友关系已失效。
        int JOIN_GROUP_OTHER_REFUSE = 18;   //成员申请加入的群聊已被拒绝。
        int DISSOLVE_GROUP = 19;            //成员申请加入的群聊已被解散。
        int CREATE_GROUP_ANNOUNCEMENT = 24; //开群聊后并且该群已设置群公告时在当前页展示 {sender_name} 开启了群聊
    }

    @Override
    public String toString() {
        return "GroupInstructInfo{" +
                "state_type=" + state_type +
                ", need_show=" + need_show +
                ", group_name='" + group_name + '\'' +
                ", group_info=" + group_info +
                ", operator=" + operator +
                ", operated_users=" + operated_users +
                '}';
    }

    @Keep
    public static class GroupInfo {

        /**
         * GroupRefreshNode uses this as the conversation name when it is non-null, else
         * group_default_name.
         */
        public String group_name;

        public String group_default_name;

        // 群头像
        public String group_avatar;

        /**
         * GroupRefreshNode uses this as the stored member count and as the cap when trimming a
         * cached member list.
         */
        public int group_member_num;

        public GroupNotice announcement_info;

        /**
         * This string is what GroupRefreshNode logs when handling a dissolve or a removal.
         */
        @Override
        public String toString() {
            return "GroupInfo{" +
                    "group_name='" + group_name + '\'' +
                    ", group_default_name='" + group_default_name + '\'' +
                    ", group_avatar='" + group_avatar + '\'' +
                    ", group_member_num=" + group_member_num +
                    ", announcement_info=" + announcement_info +
                    '}';
        }
    }

    /**
     * 群公告
     */
    @Keep
    public static class GroupNotice {
        // 群公告ID
        public long announcement_id;
        // 群公告内容
        public String announcement_text;

        @Override
        public String toString() {
            return "GroupNotice{" +
                    "announcement_id=" + announcement_id +
                    ", announcement_text='" + announcement_text + '\'' +
                    '}';
        }
    }


    @Keep
    public static class OperatorUser {

        // 名称，展示在消息页面，不用预处理
        public String name;

        // uid，需要根据host_id ,user_type,user_id 预处理，一起计算uniqueId
        public String user_id;

        public String user_type;

        public String host_id;

        public boolean is_me;

        // 跳转到链接地址
        public String link_url;

        /**
         * Builds a new User from user_id, user_type and host_id on each call, and passes it with a
         * null first argument to User.encodeToUniqueId.
         */
        public String getUniqueId() {
            User user = new User();
            user.setUid(user_id);
            user.setUserType(user_type);
            user.setHostId(host_id);
            return User.encodeToUniqueId(null, user);
        }

        @Override
        public String toString() {
            return "OperatorUser{" +
                    "name='" + name + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", user_type='" + user_type + '\'' +
                    ", host_id='" + host_id + '\'' +
                    ", is_me=" + is_me +
                    ", link_url='" + link_url + '\'' +
                    '}';
        }
    }

}
