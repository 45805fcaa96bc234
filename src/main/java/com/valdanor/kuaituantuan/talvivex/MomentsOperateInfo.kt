/*
 * Serializable record of an operate state and optional extra for one moment id.
 */
package com.valdanor.kuaituantuan.talvivex

import java.io.Serializable

class MomentsOperateInfo(
    val momentsId: String,
    val operateState: Int,
    val extra: Any? = null
) : Serializable
