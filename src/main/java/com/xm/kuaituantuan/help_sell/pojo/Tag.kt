/*
 * Holds a tag's nullable display strings, each defaulting to empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class Tag(
    var colorV2: String? = "",
    var icon: String? = "",
    var iconV2: String? = "",
    var title: String? = "",
    var titleV2: String? = ""
)
