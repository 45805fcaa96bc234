/*
 * Serializable picture reference holding a path and an owning moment id. A flag marks whether the
 * path is a local file, and it defaults to true.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@Keep
@StabilityInferred(parameters = 0)
class PicItem(
    val path: String = "",
    val momentId: String = "",
    val isLocalFile: Boolean = true
) : Serializable
