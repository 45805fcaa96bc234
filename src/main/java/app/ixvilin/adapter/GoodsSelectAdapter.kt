package app.ixvilin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixvilin.holder.GoodsItemHolder
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2
import com.xm.kuaituantuan.help_sell.pojo.IxviLinGoodsPrice
import com.xm.kuaituantuan.help_sell.pojo.SkuV2

/**
 * The goods of a help-sell group buy. Free pricing and select mode are written into every goods
 * item, which is what the rows read. search() looks through the goods last given to addAll, not
 * through an earlier search result, so searches do not narrow each other.
 */
class GoodsSelectAdapter(goods: List<GoodsInfoWithSkuVoV2>?) : RecyclerView.Adapter<GoodsItemHolder>() {

    private val items = ArrayList<GoodsInfoWithSkuVoV2>()
    private var sourceItems: List<GoodsInfoWithSkuVoV2> = emptyList()
    private var lastSearchResult: List<GoodsInfoWithSkuVoV2>? = null
    private var clickListener: OnClickListener<GoodsInfoWithSkuVoV2>? = null
    private var extraClickListener: OnClickListener<GoodsInfoWithSkuVoV2>? = null
    private var freePricing = false
    private var selectMode = false

    init {
        addAll(goods)
    }

    fun addAll(goods: List<GoodsInfoWithSkuVoV2>?) {
        val list = goods ?: emptyList()
        if (list !== lastSearchResult) {
            sourceItems = ArrayList(list)
        }
        items.clear()
        items.addAll(list)
        items.forEach { applyModes(it) }
        notifyDataSetChanged()
    }

    fun search(keyword: String): List<GoodsInfoWithSkuVoV2> {
        val result = IxviLinUtils.searchGoods(keyword, sourceItems)
        lastSearchResult = result
        return result
    }

    fun setListener(listener: OnClickListener<GoodsInfoWithSkuVoV2>?) {
        clickListener = listener
    }

    fun setExtraListener(listener: OnClickListener<GoodsInfoWithSkuVoV2>?) {
        extraClickListener = listener
    }

    fun isFreePricing(): Boolean = freePricing

    fun setFreePricing(freePricing: Boolean) {
        this.freePricing = freePricing
        sourceItems.forEach { applyModes(it) }
        items.forEach { applyModes(it) }
        notifyDataSetChanged()
    }

    fun isSelectMode(): Boolean = selectMode

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        sourceItems.forEach { applyModes(it) }
        items.forEach { applyModes(it) }
        notifyDataSetChanged()
    }

    /**
     * The prices of every goods last given to addAll.
     */
    fun getGoodsPriceList(): MutableList<IxviLinGoodsPrice> {
        return sourceItems.map { it.getIxviLinGoodsPrice() }.toMutableList()
    }

    /**
     * Replaces the SKUs of the goods with this id, as edited on the multi-SKU page, and
     * recomputes its price range.
     */
    fun updateSkuList(goodsId: Long, skuList: List<SkuV2>?) {
        (sourceItems + items).filter { it.goods_id == goodsId }.distinct().forEach {
            it.computeSkuListNormalPrice(skuList)
        }
        notifyDataSetChanged()
    }

    private fun applyModes(goods: GoodsInfoWithSkuVoV2) {
        goods.isFreePricing = freePricing
        goods.selectMode = selectMode
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsItemHolder {
        return GoodsItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.app_ixvilin_goods_item, parent, false))
    }

    override fun onBindViewHolder(holder: GoodsItemHolder, position: Int) {
        holder.setOnClickListener(clickListener)
        holder.setExtraClickListener(extraClickListener)
        holder.bindData(items[position])
    }
}
