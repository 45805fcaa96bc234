package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Same supplier number and activity list as UnBindActivityReq, plus the operate type that
 * OperateResult echoes.
 */
@Keep
class BindActivityReq(
    @SerializedName("supplier_user_no")
    val supplierUserNo: String,
    @SerializedName("activity_no_list")
    val activityNoList: MutableList<String>,
    @SerializedName("operate_type")
    val operateType: Int? = null
)
