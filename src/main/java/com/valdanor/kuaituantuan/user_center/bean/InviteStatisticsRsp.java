/*
 * Gson response of invite statistics: award totals and invite counts, the current and next level,
 * the full level list, a monthly award and a show flag.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class InviteStatisticsRsp {
    @SerializedName("month_award")
    public MonthAward monthAward;

    /**
     * Primitive int, so an absent key reads as 0 rather than null.
     */
    @SerializedName("need_more_invite")
    public int needMoreInvite;

    /**
     * Award and count fields are boxed Long, so an absent key leaves null and auto-unboxing such a
     * field throws NullPointerException.
     */
    @SerializedName("withdraw_award")
    public Long withdrawAward;

    @SerializedName("invitation_award")
    public Long invitationAward;

    @SerializedName("wait_award")
    public Long waitAward;

    @SerializedName("total_award")
    public Long totalAward;

    @SerializedName("bonus_award")
    public Long bonusAward;

    @SerializedName("invite_failed_num")
    public Long inviteFailedNum;

    @SerializedName("invite_wait_num")
    public Long inviteWaitNum;

    @SerializedName("invite_success_num")
    public Long inviteSuccessNum;

    @SerializedName("invite_num")
    public Long inviteNum;

    @SerializedName("curr_level")
    public CurLevelInfo currLevel;

    @SerializedName("next_level")
    public NextLevelInfo nextLevel;

    @SerializedName("level_info_list")
    public List<LevelInfo> levelInfoList;

    @SerializedName("is_show")
    public boolean isShow;
}
