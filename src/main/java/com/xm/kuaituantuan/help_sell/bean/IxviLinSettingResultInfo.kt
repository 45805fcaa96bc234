/*
 * Applies a commission settings result to an IxviLinSettingInfo. Rates are matched to goods by
 * goods id, then the tips and delay flag are overwritten.
 */
package com.xm.kuaituantuan.help_sell.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class IxviLinSettingResultInfo(
    /**
     * 全局的提醒Tips
     */
    val supplyTips: String? = null,

    val isDelayCommission: Boolean? = false,
    val multiLevelIxviLinGoodsConfigList: List<MultiLevelIxviLinGoodsConfig>? = null,
) : Serializable {

    fun updateCommissionRate(
        ixviLinSettingInfo: IxviLinSettingInfo?
    ) {
        // With duplicate goods ids, the last rate wins. A null config list leaves the map null, so
        // no rate changes.
        val goodIdRateMap =
            multiLevelIxviLinGoodsConfigList?.map {
                it.goods_id to it.commission_rate
            }?.toMap()

        ixviLinSettingInfo?.goodsInfoWithSkuVoList?.forEach {
            // Goods whose id is missing keep their rate. An id mapped to null clears the rate,
            // e.g. id 5 -> null sets null.
            if (goodIdRateMap?.containsKey(it.goods_id) == true) {
                val commissionRate = goodIdRateMap[it.goods_id]
                it.supply_goods_config?.commission_rate = commissionRate
            }
        }

        // Copied even when null, so a null result clears the existing tips and flag.
        ixviLinSettingInfo?.supplyTips = supplyTips
        ixviLinSettingInfo?.isDelayCommission = isDelayCommission
    }
}
