/*
 * Holds the supply settings for a list of goods, with the shared tips and delay flag. configList
 * flattens the goods into per-goods commission configs, and
 * IxviLinSettingResultInfo.updateCommissionRate writes results back into the same goods objects
 * and fields.
 */
package com.xm.kuaituantuan.help_sell.bean

import androidx.annotation.Keep
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2
import java.io.Serializable

@Keep
class IxviLinSettingInfo(
    /**
     * 全局的提醒Tips
     */
    var supplyTips: String? = null,

    var goodsInfoWithSkuVoList: List<GoodsInfoWithSkuVoV2>? = null,

    var isDelayCommission: Boolean? = false
) : Serializable {

    /**
     * Rebuilt on every read, with one entry per goods in list order. A null goods list gives an
     * empty list, and goods without supply_goods_config give a null rate.
     */
    val configList: List<MultiLevelIxviLinGoodsConfig>
        get() {
            val result = ArrayList<MultiLevelIxviLinGoodsConfig>()
            this.goodsInfoWithSkuVoList?.forEach {
                result.add(
                    MultiLevelIxviLinGoodsConfig(
                        it.goods_id, it.supply_goods_config?.commission_rate
                    )
                )
            }
            return result
        }
}
