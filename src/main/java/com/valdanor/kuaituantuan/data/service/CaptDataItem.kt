/*
 * Holds one labelled statistic read from JSON, keeping the raw count as text and building a
 * rounded display form from it on every read.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 数据项展示
 */
@Keep
class CaptDataItem(
    @SerializedName("title")
    val title: String = "",

    @SerializedName("num")
    val num: String = "",

    @SerializedName("base_unit")
    val base_unit: String?=null,

    @SerializedName("num_prefix")
    val num_prefix: String? = null,

    @SerializedName("num_suffix")
    val num_suffix: String? = null,

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("selected")
    val selected: Boolean = false,
) {

    /**
     * 按照下列的定义进行格式化
     * 小于 100：展示具体数字（比如：46）
     * 小于 1000：按百取整（比如：300+）
     * 小于 10000：按千取整（比如：3000+）
     * 其余：按万取整（比如：3w+）
     */
    private fun formatSpecialNum(num:Int):String{
        // Negative values also take this branch and print unchanged.
        if(num <100){
            return num.toString()
        }else if(num <1000){
            // Integer division floors, so 346 gives 3 and prints 300+, and 100 prints 100+.
            val numStr = num / 100
            return "${numStr}00+"
        }else if(num<10000){
            val numStr = num / 1000
            return "${numStr}000+"
        }else{
            // Any value from 10000 up is floored the same way, so 34567 prints 3w+.
            val numStr = num/10000
            return "${numStr}w+"
        }
    }

    val formatNum :String? get(){
        // Text that is not a whole number, such as a decimal or a value beyond Int range, yields
        // an empty string rather than null.
        return num.toIntOrNull()?.let {formatSpecialNum(it) } ?: ""
    }
    override fun toString(): String {
        return "CaptDataItem(title='$title', num='$num', base_unit='$base_unit', num_prefix='$num_prefix', num_suffix='$num_suffix', id=$id, selected=$selected)"
    }


}
