/*
 * Gson-mapped description of a notice account: its id, an integer type code, a list of long app
 * ids, and its nickname, avatar and invalid flag.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NoticeItem {
    // account ID
    @SerializedName("account_id")
    public String accountId;
    // 账号类型
    @SerializedName("type")
    public int type;
    // app id 列表
    @SerializedName("app_id_list")
    public List<Long> appIdList;
    // 订阅号昵称
    @SerializedName("nickname")
    public String nickname;
    // 订阅号头像
    @SerializedName("avatar")
    public String avatar;
    // true 表示订阅号过期/失效
    @SerializedName("invalid")
    public Boolean invalid;
}
