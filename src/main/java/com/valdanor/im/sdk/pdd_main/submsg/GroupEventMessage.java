/*
 * Represents a group event notice whose summary is built from a Gson-mapped GroupEventInfo
 * payload. The message hides the sender name in the conversation list and never counts as unread.
 * The summary depends on how StateType classifies the payload's state type, and it inserts the
 * operator's name. Any unrecognized type, or a missing payload, becomes the not-supported tip.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.utils.ImHelper;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;

import java.util.List;

public class GroupEventMessage extends KttDefaultMessage {
    private static final String TAG = "GroupEventMessage";

    /**
     * A null payload from getInfo falls back to the not-supported tip before any state type is
     * examined.
     */
    @Override
    public String parseSummary() {
        GroupEventInfo info = getInfo(GroupEventInfo.class);
        if (info == null) {
            return ImHelper.getNotSupportTip();
        }
        return info.parseSummary();
    }

    @Override
    public boolean showNameOnConversation() {
        return false;
    }

    /**
     * Overrides the sender-based rule in KttDefaultMessage, so group events never show as unread,
     * whoever sent them.
     */
    @Override
    public boolean showUnread() {
        return false;
    }

    public static class GroupEventInfo implements BaseInfo {
        /**
         * Stays 0 when the JSON has no state_type key.
         */
        @SerializedName("state_type")
        public int stateType = 0;
        @SerializedName("need_show")
        public int needShow;
        @SerializedName("group_name")
        public String groupName;

        /**
         * 操作者信息机构体
         */
        public static class Operator {

            /**
             * avatar : ""
             * is_me : true
             * link_url : ""
             * name : 张三
             * user_id : 111
             * user_type : 0
             */

            public String avatar;
            @SerializedName("is_me")
            public boolean isMe;
            @SerializedName("link_url")
            public String linkUrl;
            public String name;
            @SerializedName("user_id")
            public String userId;
            @SerializedName("user_type")
            public int userType;
            @SerializedName("host_id")
            public int hostId;
        }

        /**
         * 操作者信息
         */
        public Operator operator;
        @SerializedName("operated_users")
        public List<Operator> operatedUsers;

        /**
         * 公告信息结构体
         */
        public static class AnnouncementInfo {

            /**
             * announcement_id : 12345
             * announcement_text : test_1 更新了群公告
             */

            @SerializedName("announcement_id")
            public int announcementId;
            @SerializedName("announcement_text")
            public String announcementText;
        }

        /**
         * 群信息
         */
        public static class GroupInfo {

            @SerializedName("announcement_info")
            public AnnouncementInfo announcementInfo;
            @SerializedName("group_avatar")
            public String groupAvatar;
            @SerializedName("group_default_name")
            public String groupDefaultName;
            @SerializedName("group_member_num")
            public String groupMemberNum;
            @SerializedName("group_name")
            public String groupName;
        }

        @SerializedName("group_info")
        public GroupInfo groupInfo;

        /**
         * Checks delete-operated before disband, so a state type that StateType would accept for
         * both gets the delete text. Each of those branches reads operator.name, so those two
         * state types need an operator in the payload. Any other state type leaves summary null;
         * the empty check then logs the type and substitutes the not-supported tip.
         */
        public String parseSummary() {
            String summary = null;
            if (StateType.isDeleteOperated(stateType)) {
                summary = ResourceUtils.getString(R.string.chat_deleted_conversation, operator.name);
            } else if (StateType.isDisband(stateType)) {
                summary = ResourceUtils.getString(R.string.chat_disband_group, operator.name);
            }

            if (TextUtils.isEmpty(summary)) {
                Log.i(TAG, "summary is to be emtpy, stateType is:%s", stateType);
                summary = ImHelper.getNotSupportTip();
            }
            return summary;
        }
    }

}
