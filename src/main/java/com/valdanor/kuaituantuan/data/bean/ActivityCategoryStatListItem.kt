/*
 * JSON keys must match the snake_case property names, since none are annotated.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ActivityCategoryStatListItem(

	val category_name: String? = null,

	val category_id: Long? = null,

	val activity_num: Long? = null

)
