/*
 * Account details of a notice entry as returned by the server, with a toString for logging.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NoticeItem {

    @SerializedName("account_id")
    public String accountId;

    @SerializedName("nickname")
    public String nickname;

    /**
     * Boxed Boolean, so absent JSON leaves it null and unboxing it directly would throw. The
     * primitive isTop defaults to false instead.
     */
    @SerializedName("invalid")
    public Boolean invalid;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("type")
    public int type;

    /**
     * List of long values, which is null when the field is missing from the JSON.
     */
    @SerializedName("app_id_list")
    public List<Long> appIdList;

    @SerializedName("uin")
    public String uin;


    @SerializedName("is_top")
    public boolean isTop;

    @Override
    public String toString() {
        return "NoticeItem{" +
                "accountId='" + accountId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", invalid=" + invalid +
                ", avatar='" + avatar + '\'' +
                ", type=" + type +
                ", appIdList=" + appIdList +
                ", uin='" + uin + '\'' +
                ", isTop=" + isTop +
                '}';
    }
}
