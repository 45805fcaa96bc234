/*
 * Pairs an untyped aggregateResult with an Int type. Readers must check and cast the result
 * themselves.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class AggregateInfoListItem(

	val aggregateResult: Any? = null,

	val type: Int? = null

)
