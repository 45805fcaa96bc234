/*
 * Gson models for the group info and member replies that GetGroupAndMemberNode consumes.
 * GroupInfoResponse holds group metadata plus a member list that callers may overwrite.
 * GroupMemberResponse extends User, so the inherited uid, host id and user type identify the
 * member. Both types rebuild a unique id string through User.encodeToUniqueId with a null first
 * argument.
 */
package com.valdanor.pinduoduo.datasdk.service.httpcall.group;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.datasdk.model.User;

import java.util.List;
import java.util.Map;

/**
 * 群信息
 */
public class GroupResponse {


    @Keep
    public static class GroupInfoResponse {

        @SerializedName("group_id")
        public String groupId;

        @SerializedName("user_type")
        public String userType;

        /**
         * Compared with the stored group's version; a stored version lower than this one makes
         * GetGroupAndMemberNode fetch members from the server.
         */
        public long version;

        /**
         * Compared with the size of the locally stored member list, where any difference triggers
         * a server member fetch.
         */
        public int memberCount;

        public ExtraInfo extraInfo;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("group_name")
        public String groupName;

        public List<GroupResponse.GroupPinyinResponse> groupPinYinName;

        @Nullable
        public Map<String, Object> bizExtraInfo;

        @Nullable
        public List<String> permissions;

        @SerializedName("member_infos")
        public List<GroupMemberResponse> memberInfos;

        /**
         * Builds a temporary User from groupId and userType alone and encodes it, so no host id is
         * set on it.
         */
        public String getUniqueGroupId() {
            User user = new User();
            user.setUid(groupId);
            user.setUserType(userType);
            return User.encodeToUniqueId(null, user);
        }

    }


    /**
     * 群额外信息
     */
    @Keep
    public static class ExtraInfo {
        public int tag;
        public int sizeLimit;//群最大人数
    }

    @Keep
    public static class GroupMemberResponse extends User {
        public String nickname;
        public List<GroupPinyinResponse> pinYinNickName;

        public String name;
        public List<GroupPinyinResponse> pinYinName;


        public String avatar;

        @SerializedName("role_type")
        public int roleType;

        public String getUniqueId() {
            return User.encodeToUniqueId(null, this);
        }


    }

    @Keep
    public static class GroupPinyinResponse {
        /**
         * Parsing accepts either the isChinese key or the is_chinese key.
         */
        @SerializedName(value = "isChinese", alternate = {"is_chinese"})
        public boolean isChinese;
        @Nullable
        public List<String> pinyin;
    }
}
