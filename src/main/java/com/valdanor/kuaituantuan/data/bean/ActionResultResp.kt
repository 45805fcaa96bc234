/*
 * Holds a server error code and message that Gson reads from error_code and error_msg.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ActionResultResp(

	@field:SerializedName("error_code")
	val errorCode: Int? = 0,

	@field:SerializedName("error_msg")
	val errorMsg: String? = ""

) : Serializable
