/*
 * Pairs one goods id with its commission rate, as passed between the settings classes.
 */
package com.xm.kuaituantuan.help_sell.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class MultiLevelIxviLinGoodsConfig(
    var goods_id: Long? = null, // 商品id

    var commission_rate: Int? = 0 // 佣金比例

) : Serializable
