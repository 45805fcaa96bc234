/*
 * Describes a shop; its snake_case property names have no key annotations, so name-based mapping
 * uses them as written.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ShopInfo(
    val shop_id: Long? = null,
    val activity_no: String? = null,
    val shop_open_status: Int? = null,
    val bg_url: String? = null,
    val shop_logo: String? = null,
    val shop_introduction: String? = null,
    val shop_name: String? = null
)
