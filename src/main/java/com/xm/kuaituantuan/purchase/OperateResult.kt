/*
 * Records the outcome of one operation on a supplier's list of activities, with an optional
 * operation type.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields from the keys named in SerializedName, and Keep stops code shrinking
 * from renaming them.
 */
@Keep
class OperateResult(
    @SerializedName("supplier_user_no")
    val supplierUserNo: String,
    @SerializedName("activity_no_list")
    val activityNoList: List<String>,
    @SerializedName("is_success")
    val isSuccess: Boolean,
    @SerializedName("operate_type")
    val operateType: Int? = null,
)
