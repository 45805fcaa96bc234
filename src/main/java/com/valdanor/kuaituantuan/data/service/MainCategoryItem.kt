/*
 * Holds one category name read from cate_name, empty when built without arguments.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class MainCategoryItem(
        @ApiModelProperty("主营类目")
        @SerializedName("cate_name")
        val cateName: String = ""
)
