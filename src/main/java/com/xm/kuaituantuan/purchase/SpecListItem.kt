/*
 * Pairs one spec value with its parent spec name and ID, and is Serializable so SKU lists can hold
 * it.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class SpecListItem(
  @ApiModelProperty("父规格名，如颜色")
  val parent_name: String? = null,
  @ApiModelProperty("规格ID")
  val spec_id: Long? = null,
  @ApiModelProperty("规格名，如红色")
  val name: String? = null,
) : Serializable {
}
