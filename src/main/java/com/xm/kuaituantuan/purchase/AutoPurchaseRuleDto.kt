/*
 * Describes when automatic purchasing runs: the hour, the day cycle, the starting participation
 * number and whether Saturdays or Sundays are skipped.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * Serializable so it can be carried inside the Serializable ActivityInfoNodesItem.
 */
@Keep
class AutoPurchaseRuleDto(
    @ApiModelProperty(value = "小时")
    val hour: Int? = null,
    @ApiModelProperty(value = "起始跟团号")
    val start_participate_no: Int? = null,
    @ApiModelProperty(value = "是否排除周日")
    val exclude_sunday: Boolean = false,
    @ApiModelProperty(value = "是否排除周六")
    val exclude_saturday: Boolean = false,
    @ApiModelProperty(value = "天级周期")
    val daily_schedule: Int? = null
) : Serializable
