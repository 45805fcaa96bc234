/*
 * Serializable spec record holding optional name, parent name and id.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class Spec(
    var name: String? = "",
    var parentName: String? = "",
    var specId: Long? = 0
) : Serializable
