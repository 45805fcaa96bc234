/*
 * Carries the created activity category id, which, unlike the other classes' fields, defaults to
 * null.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class CreateCategoryResp(
    var activity_category_id: String? = null
)
