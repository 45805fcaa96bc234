/*
 * Holds one custom field value on a purchase order: its id, type, name, text value and image URLs.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

@Keep
class PurCustomItemValueInfoItem(
  val custom_item_type: Int? = null,
  val custom_item_value: String? = null,
  val custom_item_id: Long? = null,
  val img_url_list: List<String>? = null,
  val custom_item_name: String? = null
)
