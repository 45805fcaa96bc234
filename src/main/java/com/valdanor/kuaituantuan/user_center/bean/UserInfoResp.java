/*
 * User profile reply that Gson fills from JSON, covering balance, VIP data, tags and account
 * switching, plus a toString listing every field.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.kuaituantuan.data.service.TagItem;

import java.util.List;

@Keep
public class UserInfoResp {
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("free_balance")
    public long free_balance;

    @SerializedName("uin")
    public String uin;

    /**
     * The JSON key is vip_tag while the field is vip; Java code uses the field name, the payload
     * uses the key.
     */
    @SerializedName("vip_tag")
    public int vip;

    @SerializedName("has_switch_account")
    public boolean hasSwitchAccount;

    @SerializedName("tag_list")
    public List<TagItem> tagList;

    @SerializedName("vip_expire_time")
    public long vipExpireTime;

    /**
     * Prints all eight fields; tagList appears through each TagItem's own toString.
     */
    @Override
    public String toString() {
        return "UserInfoResp{" +
                "avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", free_balance=" + free_balance +
                ", uin='" + uin + '\'' +
                ", vip=" + vip +
                ", hasSwitchAccount=" + hasSwitchAccount +
                ", tagList=" + tagList +
                ", vipExpireTime=" + vipExpireTime +
                '}';
    }
}
