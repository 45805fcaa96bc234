/*
 * Holds one row of the Room table "userinfo", one per uniqueId, with a nickname, remark name,
 * avatar and extra text. Room reads and writes each field through its getter and setter.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.po;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A repeated uniqueId breaks the unique index on insert, and the DAO's conflict strategy decides
 * what happens then.
 */
@Keep
@Entity(tableName = "userinfo", indices = {
        @Index(value = "uniqueId", unique = true)
})
public class UserInfoPO {
    // The id is left null before insert so that SQLite assigns the key.
    @PrimaryKey(autoGenerate = true)
    private Long id;

    private String uniqueId;
    private String nickname;
    private String remarkName;
    private String avatar;
    private String userExt;

    public Long getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    @Override
    public String toString() {
        // Null strings are printed as 'null'.
        return "UserInfoPO{" +
                "id=" + id +
                ", uniqueId='" + uniqueId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userExt='" + userExt + '\'' +
                '}';
    }
}
