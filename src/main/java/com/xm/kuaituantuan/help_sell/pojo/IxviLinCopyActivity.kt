/*
 * Bundles role flags, relation type, status, and commission rate and price bounds, with rates as
 * Int and prices as Long.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every field is nullable with a zero or false default, so a no-argument constructor exists. The
 * snake_case V2 class is a separate Serializable type.
 */
@Keep
class IxviLinCopyActivity(
    var alreadyIxviLinCount: Int? = 0,
    var canApplyForIxviLinRole: Boolean? = false,
    var extraSupplyRate: Int? = 0,
    var ixviLinRelationType: Int? = 0,
    var isDesignateToIxviLin: Boolean? = false,
    var isPimpRelation: Boolean? = false,
    var maxCommissionRate: Int? = 0,
    var minCommissionRate: Int? = 0,
    var minCommissionPrice: Long? = 0L,
    var maxCommissionPrice: Long? = 0L,
    var recommendCommissionRate: Int? = 0,
    var status: Int? = 0
):Serializable {

}
