/*
 * Serializable budget response with a new-entry flag, the remaining budget amount and a
 * budget-received flag, each nullable.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class BudgetInfoResp(
    @ApiModelProperty(
        ("是否新版本入口")
    )
    val new_entry: Boolean?,
    @ApiModelProperty(("预算余额"))
    val remain_budget_amount: Long?,
    @ApiModelProperty(
        ("是否曾经领取过预算")
    )
    val has_received_budget: Boolean?,
) : Serializable
