/*
 * One owner account entry from the account list, convertible to the service-layer
 * UserFollowerInfo.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.kuaituantuan.data.service.UserFollowerInfo;

@Keep
public class OwnerAccountItemInfo {
    @SerializedName("user_no")
    public String proxyNo;

    @SerializedName("avatar")
    public String avatar;

    // 昵称
    @SerializedName("nickname")
    public String nickname;

    // 备注
    @SerializedName("remark")
    public String remark;

    // 是否自己
    @SerializedName("is_self")
    public boolean isSelf;

    // uin
    @SerializedName("uin")
    public String uin;

    /**
     * Passes proxyNo, avatar, nickname and remark, with 0 as the last argument. The isSelf and uin
     * fields are not carried over.
     */
    public UserFollowerInfo toUserFollowerInfo() {
        return new UserFollowerInfo(proxyNo, avatar, nickname, remark, 0);
    }
}
