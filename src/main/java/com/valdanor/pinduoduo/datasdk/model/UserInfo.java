/*
 * Holds display data for one contact keyed by uniqueId: nickname, remark name, avatar, the pinyin
 * form of each name and a friend flag. getDisplayName picks which name to show, preferring the
 * remark name set by the user over the contact's nickname.
 */
package com.valdanor.pinduoduo.datasdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class UserInfo {

    private String uniqueId;
    private String nickname;
    private String remarkName;
    private String avatar;
    private String nickNamePinyin;
    private String remarkNamePinyin;
    private boolean isFriend;

    /**
     * Returns remarkName when it is non-null and non-empty, otherwise nickname, which may itself
     * be null. Example: remark "" and nickname "Amy" gives "Amy".
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        } else {
            return nickname;
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickNamePinyin() {
        return nickNamePinyin;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * getPinyin and setPinyin read and write remarkNamePinyin, not nickNamePinyin, so callers
     * sorting by this value get the remark name's pinyin.
     */
    public String getPinyin() {
        return remarkNamePinyin;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public void setNickNamePinyin(String nickNamePinyin) {
        this.nickNamePinyin = nickNamePinyin;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPinyin(String pinyin) {
        this.remarkNamePinyin = pinyin;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "uniqueId='" + uniqueId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickNamePinyin='" + nickNamePinyin + '\'' +
                ", remarkNamePinyin='" + remarkNamePinyin + '\'' +
                ", isFriend=" + isFriend +
                '}';
    }
}
