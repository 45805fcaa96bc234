/*
 * Gson-mapped user profile whose fields take their JSON key names from @SerializedName; @Keep
 * preserves the class for reflection-based parsing.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserInfo {
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("free_balance")
    public long free_balance;
    @SerializedName("uin")
    public String uin;

    /**
     * The field is named vip but maps to the JSON key vip_tag. toString does not include it.
     */
    @SerializedName("vip_tag")
    public int vip;

    @Override
    public String toString() {
        return "UserInfo{" +
                "avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", free_balance=" + free_balance +
                ", uin='" + uin + '\'' +
                '}';
    }
}
