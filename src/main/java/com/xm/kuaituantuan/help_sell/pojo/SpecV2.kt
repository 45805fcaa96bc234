/*
 * Snake_case spec record; SkuV2 reads names from its first entry.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class SpecV2(
    var name: String? = "",
    var parent_name: String? = "",
    var spec_id: Long? = 0
) : Serializable
