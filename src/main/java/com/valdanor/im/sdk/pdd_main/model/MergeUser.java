/*
 * Gson-mapped record of a user's identity and profile: avatar, nickname and uid keep their JSON
 * names, while host_id and user_type map to hostId and userType. There is only the implicit no-arg
 * constructor, so instances are filled by Gson or through the setters.
 */
package com.valdanor.im.sdk.pdd_main.model;

import com.google.gson.annotations.SerializedName;

public class MergeUser {

    private String avatar;
    @SerializedName("host_id")
    private String hostId;
    private String nickname;
    private String uid;
    @SerializedName("user_type")
    private String userType;

    public String getAvatar() {
        return avatar;
    }

    public String getHostId() {
        return hostId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return userType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
