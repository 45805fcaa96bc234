/*
 * Holds a supplier's display profile: nickname, remark, avatar and user number, each nullable and
 * defaulting to null, and Serializable as one object.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class SupplierUserInfo(
  @ApiModelProperty("昵称")
  val nick_name: String? = null,
  @ApiModelProperty("备注")
  val remark: String? = null,
  @ApiModelProperty("头像")
  val avatar: String? = null,
  @ApiModelProperty("userNo")
  val user_no: String? = null,
) : Serializable {
}
