/*
 * Holds one activity category's id, name, activity count and priory, all nullable but with
 * non-null defaults.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class ActivityCategoryItem(
    var activity_category_id: Int? = 0, // 分类id
    var activity_category_name: String? = "", // 活动分类名称
    var activity_count: Int? = 0, // 活动数量
    var priory: Int? = 0
)
