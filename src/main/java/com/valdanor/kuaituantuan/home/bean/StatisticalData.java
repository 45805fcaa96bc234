/*
 * Gson-mapped record of one statistics snapshot. It holds a stat_time, two visitor counts, new
 * fans, order amount, customer and order counts as longs, plus a uin string. The @Keep annotation
 * and the SerializedName keys tie each field to its JSON name.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class StatisticalData {

    @SerializedName("stat_time")
    public long stat_time;

    @SerializedName("app_visitor_cnt")
    public long app_visitor_cnt;

    @SerializedName("xcx_visitor_cnt")
    public long xcx_visitor_cnt;

    @SerializedName("new_fans_cnt")
    public long new_fans_cnt;

    @SerializedName("order_amt")
    public long order_amt;

    @SerializedName("customer_cnt")
    public long customer_cnt;

    @SerializedName("order_cnt")
    public long order_cnt;

    @SerializedName("uin")
    public String uin;

    @Override
    public String toString() {
        // Prints every field in declaration order and wraps uin in single quotes, so a null uin
        // shows as 'null'.
        return "StatisticalData{" +
                "stat_time=" + stat_time +
                ", app_visitor_cnt=" + app_visitor_cnt +
                ", xcx_visitor_cnt=" + xcx_visitor_cnt +
                ", new_fans_cnt=" + new_fans_cnt +
                ", order_amt=" + order_amt +
                ", customer_cnt=" + customer_cnt +
                ", order_cnt=" + order_cnt +
                ", uin='" + uin + '\'' +
                '}';
    }
}
