/*
 * Login init response read by Gson. Its helpers combine the new-user and strict-captain flags into
 * the cases that callers branch on.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 登录初始化接口返回值信息
 * <p>
 * 该类作为接口的响应数据结构，通过字段名 {@link SerializedName} 指定 Gson 序列化与反序列化的 JSON 字段名，
 * 以便和服务端返回的 JSON 字段名保持一致
 */
@Keep
public class LoginInitInfo {

    /**
     * Gson 序列化和反序列化时使用的名称，用于和服务端返回的 JSON 字段名保持一致
     */
    @SerializedName("is_ktt_strict_captain")
    public boolean isKttStrictCaptain;

    @SerializedName("user_no")
    public String userNo;

    @SerializedName("is_app_new_user")
    public boolean isAppNewUser;

    @SerializedName("is_del_account")
    public boolean isDelAccount;

    public boolean isAppNewUser() {
        return isAppNewUser;
    }

    /**
     * 是否是新用户 并且是严管队长
     */
    public boolean isNewUserAndKttStrictCaptain() {
        // True only when both flags are true. For example, a new user with the captain flag false
        // gives false here and true from isNewUserButNotKttStrictCaptain.
        return isAppNewUser && isKttStrictCaptain;
    }

    /**
     * 是否是新用户 并且不是严管队长
     */
    public boolean isNewUserButNotKttStrictCaptain() {
        return isAppNewUser && !isKttStrictCaptain;
    }

    /**
     * 是否是老用户
     */
    public boolean isNotFresh() {
        // Depends only on the new-user flag, so a user marked as deleted can still count as not
        // fresh.
        return !isAppNewUser;
    }

    @Override
    public String toString() {
        return "LoginInitInfo{" +
                "isKttStrictCaptain=" + isKttStrictCaptain +
                ", userNo=" + userNo +
                ", isAppNewUser=" + isAppNewUser +
                ", isDelAccount=" + isDelAccount +
                '}';
    }
}
