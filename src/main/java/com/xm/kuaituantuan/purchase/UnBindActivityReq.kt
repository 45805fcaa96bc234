package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Request body naming one supplier and the activities to unbind; removeAutoPurchaseRule sends it
 * too.
 */
@Keep
class UnBindActivityReq (
    @SerializedName("supplier_user_no")
    val supplierUserNo: String,
    @SerializedName("activity_no_list")
    val activityNoList : MutableList<String>
)
