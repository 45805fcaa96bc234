/*
 * Wraps a nullable list of ActivityCategoryItem entries, defaulting to empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class QueryCategoryListResp(
    var activity_category_volist: List<ActivityCategoryItem>? = listOf()
)
