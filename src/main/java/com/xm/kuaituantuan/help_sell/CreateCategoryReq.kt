/*
 * Holds one category name, empty by default, and is marked with Keep so that shrinking leaves the
 * class intact.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class CreateCategoryReq(
    /**
     * 分类名称，不超过6字
     */
    @ApiModelProperty("分类名称，不超过6字")
    val activity_category_name: String = ""
)
