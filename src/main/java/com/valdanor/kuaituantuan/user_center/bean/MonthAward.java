/*
 * Gson model of one month's award: month number, a boxed award amount that may be null, and a
 * display string.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MonthAward {

    @SerializedName("month")
    public int month;

    @SerializedName("award")
    public Long award;

    @SerializedName("show_award")
    public String showAward;

}
