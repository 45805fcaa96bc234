/*
 * Displays goods rows and keeps per-goods commission overrides in commissionMap, keyed by goods id
 * and stored as thousandths. Rates enter through setCommissionRate or applyCommissionToAll and are
 * read back when binding rows and in buildMultiLevelConfigs. setGoodsList drops every override, so
 * rates must be set after the list is loaded.
 */
package app.ixvilin.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixvilin.holder.GoodsCommissionViewHolder
import app.util.NumberUtils
import com.xm.kuaituantuan.help_sell.bean.MultiLevelIxviLinGoodsConfig
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2

class GoodsCommissionAdapter(
    val distributionType: Int
) : RecyclerView.Adapter<GoodsCommissionViewHolder>() {

    interface CommissionChangeListener {
        fun onCommissionChanged(position: Int, rate: Double)
    }

    var commissionListener: CommissionChangeListener? = null
    val goodsList = mutableListOf<GoodsInfoWithSkuVoV2>()
    // goods id -> commission rate in thousandths
    val commissionMap = HashMap<Long, Int>()

    fun setGoodsList(goodsInfoList: List<GoodsInfoWithSkuVoV2>) {
        goodsList.clear()
        commissionMap.clear()
        goodsList.addAll(goodsInfoList)
        notifyDataSetChanged()
    }

    fun setCommissionRate(position: Int, rate: Double) {
        if (position < goodsList.size) {
            val goodsId = goodsList[position].goods_id ?: return
            // Stores the value truncated to an Int; a rate of 0.125 becomes 125. No redraw is
            // triggered here.
            commissionMap[goodsId] = (rate * 1000).toInt()
        }
    }

    /**
     * Missing prices count as 0. Goods without an id are skipped. Goods whose calcProfit result is
     * below 0.1 lose any existing override instead of getting the new rate.
     */
    fun applyCommissionToAll(rate: Double) {
        goodsList.forEach { goods ->
            val normalPrice = goods.min_on_sale_normal_price ?: 0L
            val groupPrice = goods.min_on_sale_group_price ?: 0L
            val profitRate = NumberUtils.calcProfit(normalPrice, groupPrice)
            val goodsId = goods.goods_id?.toLong() ?: return@forEach
            if (profitRate >= 0.1) {
                commissionMap[goodsId] = (rate * 1000).toInt()
            } else {
                if (commissionMap.containsKey(goodsId)) {
                    commissionMap.remove(goodsId)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun buildMultiLevelConfigs(): List<MultiLevelIxviLinGoodsConfig> {
        val configs = mutableListOf<MultiLevelIxviLinGoodsConfig>()
        // HashMap iteration order, so the result does not follow row order.
        commissionMap.keys.forEach { goodsId ->
            configs.add(MultiLevelIxviLinGoodsConfig(goodsId, commissionMap[goodsId]))
        }
        return configs
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsCommissionViewHolder {
        return GoodsCommissionViewHolder(parent)
    }

    override fun onBindViewHolder(holder: GoodsCommissionViewHolder, position: Int) {
        val goodsInfo = goodsList[position]
        val goodsId = goodsInfo.goods_id
        // An override wins over the goods' own config rate, and rate stays null when neither
        // exists.
        var rate = if (goodsId != null && commissionMap.containsKey(goodsId)) {
            commissionMap[goodsId]
        } else {
            goodsInfo.supply_goods_config?.commission_rate
        }
        // The listener is read at bind time, so a listener set later only reaches rows bound
        // afterwards.
        holder.bind(distributionType, goodsInfo, commissionListener, position, rate)
    }

    override fun getItemCount(): Int = goodsList.size
}
