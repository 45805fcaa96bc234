/*
 * Gson model of the card data wrapped by BralaRioInfoResp: visibility flags for card sections plus
 * balance, order, supplier, fan and red-point counts; every field is primitive, so absent keys
 * read as false or 0.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class BralaRioInfo {
    @SerializedName("show_card")
    public boolean showCard;

    @SerializedName("show_balance")
    public boolean showBalance;

    @SerializedName("show_today_data")
    public boolean showTodayData;

    /**
     * Filled from the available_balance key, not balance; held as a long with no unit conversion
     * here.
     */
    @SerializedName("available_balance")
    public long balance;

    /**
     * Maps the amount key, the same key that fills KttRealDataResp.amount.
     */
    @SerializedName("amount")
    public long orderAmount;

    /**
     * Int here, while KttRealDataResp reads the same order_user_cnt and order_cnt keys as long.
     */
    @SerializedName("order_user_cnt")
    public int orderUserCnt;

    @SerializedName("order_cnt")
    public int orderCnt;

    @SerializedName("supply_owner_cnt")
    public long supplyOwnerCnt;

    /**
     * Filled from the help_sell_cnt key.
     */
    @SerializedName("help_sell_cnt")
    public long ixviLinCnt;

    @SerializedName("fans_cnt")
    public long fansCnt;

    @SerializedName("show_share_coupon")
    public boolean showShareCoupon;

    /**
     * Java name and JSON key differ: show_user_comments_icon sets showShareOrder, and
     * user_comments_icon_red_point_num sets shareOrderNum.
     */
    @SerializedName("show_user_comments_icon")
    public boolean showShareOrder;

    @SerializedName("user_comments_icon_red_point_num")
    public long shareOrderNum;

    @SerializedName("show_square")
    public boolean showSquare;

    @NonNull
    @Override
    public String toString() {
        // Prints all fourteen fields for logging; add any new field here too.
        return "BralaRioInfo{" +
            "showCard=" + showCard +
            ", showBalance=" + showBalance +
            ", showTodayData=" + showTodayData +
            ", balance=" + balance +
            ", orderAmount=" + orderAmount +
            ", orderUserCnt=" + orderUserCnt +
            ", orderCnt=" + orderCnt +
            ", supplyOwnerCnt=" + supplyOwnerCnt +
            ", ixviLinCnt=" + ixviLinCnt +
            ", fansCnt=" + fansCnt +
            ", showShareCoupon=" + showShareCoupon +
            ", showShareOrder=" + showShareOrder +
            ", shareOrderNum=" + shareOrderNum +
            ", showSquare=" + showSquare +
            '}';
    }
}
