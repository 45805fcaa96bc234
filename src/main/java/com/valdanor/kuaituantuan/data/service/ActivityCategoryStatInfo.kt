/*
 * Holds one activity category's id, name and activity count.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

/**
 * All parameters have defaults, so fields missing from the JSON keep 0 or an empty name.
 */
@Keep
class ActivityCategoryStatInfo(
    @ApiModelProperty("分类id")
    @SerializedName("category_id")
    val categoryId: Int = 0,
    @ApiModelProperty("分类下的团数量")
    @SerializedName("activity_num")
    val activityNum: Int = 0,
    @ApiModelProperty("分类名")
    @SerializedName("category_name")
    val categoryName: String = ""
)
