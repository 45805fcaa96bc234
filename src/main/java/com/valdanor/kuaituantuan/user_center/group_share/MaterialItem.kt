/*
 * Serializable pairing of an optional moment with its checked state. The checked info is mutable
 * and defaults to a fresh instance.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.valdanor.kuaituantuan.data.service.MomentInfo
import java.io.Serializable

@Keep
@StabilityInferred(parameters = 0)
class MaterialItem(
    val momentInfo: MomentInfo? = null,
    var checkedInfo: MaterialCheckedInfo = MaterialCheckedInfo()
) : Serializable
