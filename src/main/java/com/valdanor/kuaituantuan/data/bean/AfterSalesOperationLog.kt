/*
 * One after-sales log entry: its time, action, operator nickname, images and nested
 * sub-operations, read from snake_case keys.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class AfterSalesOperationLog(

	@field:SerializedName("operate_time")
	val operateTime: String? = null,

	@field:SerializedName("operation")
	val operation: String? = null,

	@field:SerializedName("operator_nick_name")
	val operatorNickName: String? = null,

	@field:SerializedName("image_list")
	val imageList: List<String?>? = null,

	@field:SerializedName("sub_operation_list")
	val subOperationList: List<SubOperationItem?>? = null

) : Serializable
