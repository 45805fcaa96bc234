/*
 * Gson response for the Wx withdraw check: whether withdrawal is allowed, two channel codes, daily
 * and single limits, a face validation GMV limit and operator or user name details.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CheckWXWithdrawRsp {

    @SerializedName("canWxWithdraw")
    public boolean canWxWithdraw;
    @SerializedName("faceValidationGmvLimit")
    public long faceValidationGmvLimit;
    @SerializedName("withdrawChannel")
    public int withdrawChannel;
    @SerializedName("withdrawChannelV2")
    public int withdrawChannelV2;
    @SerializedName("operatorName")
    public String operatorName;
    @SerializedName("needUserName")
    public boolean needUserName;
    /**
     * Limits are longs with no unit conversion in this class, and read as 0 when absent.
     */
    @SerializedName("wxWithdrawDailyLimit")
    public long wxWithdrawDailyLimit;
    @SerializedName("wxSingleWithdrawLimit")
    public long wxSingleWithdrawLimit;
    @SerializedName("userName")
    public String userName;
}
