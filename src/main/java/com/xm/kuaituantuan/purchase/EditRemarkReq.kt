package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class EditRemarkReq(
    @SerializedName("user_no")
    val userNo: String,
    @SerializedName("remark")
    val remark: String
) : Serializable
