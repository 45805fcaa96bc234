/*
 * Binds one `SkuV2` into a row of SKU count, spec names, editable sale price and supply price, and
 * writes price edits back into the bound item as a rounded long. One `PriceTextWatcher` per holder
 * reads the current `data` field, so edits always go to the most recently bound item.
 */
package app.ixvilin.holder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.help_sell.pojo.SkuV2
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.common.utils.WrapperUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.BaseViewHolder

class SkuItemHolder(itemView: View) : BaseViewHolder<SkuV2>(itemView) {

    private lateinit var skuNumTv: TextView
    private lateinit var skuParentNameTv: TextView
    private lateinit var skuNameTv: TextView
    private lateinit var priceEt: EditText
    private lateinit var supplyPriceTv: TextView

    /**
     * Set before `priceEt.setText`. On a rebind, the already attached watcher fires during
     * `setText` and writes into this new item, not the old one.
     */
    private lateinit var data: SkuV2
    /**
     * Reused across binds instead of creating a new watcher each time.
     */
    private val priceWatcher: PriceTextWatcher = PriceTextWatcher()

    override fun bindData(data: SkuV2) {
        super.bindData(data)
        this.data = data
        skuNumTv.text = ResourceUtils.getString(StringRes.sku_num_format, data.sku_num, data.sku_total)
        skuParentNameTv.text = data.specParentName
        skuNameTv.text = data.specName

        priceEt.setText(data.priceStr)
        supplyPriceTv.text = data.costPriceStr

        // Removing before adding keeps exactly one registration. Adding alone on each bind would
        // stack duplicate watchers on the same `EditText`.
        priceEt.removeTextChangedListener(priceWatcher)
        priceEt.addTextChangedListener(priceWatcher)
    }

    /**
     * Converts the typed text with `convertDouble`, passing 0.0 as the default, scales by 100 and
     * rounds to the nearest long. For example, "12.345" gives 1234.5, which rounds to 1235.
     * Rounding also absorbs float error, so "12.34" stores 1234 even if the product is slightly
     * under.
     */
    private fun updateSkuPrice(data: SkuV2, priceStr: String) {
        // 价格乘以 100 取整后存储
        val priceLong = Math.round(WrapperUtils.convertDouble(priceStr, 0.0) * 100)
        Log.i(TAG, "updateSkuPrice, priceStr:" + priceStr + ", priceLong:" + priceLong)
        data.price = priceLong
    }

    override fun initViews() {
        skuNumTv = findViewById(GroupBuyIds.tv_sku_num) as TextView
        skuParentNameTv = findViewById(GroupBuyIds.tv_sku_parent_name) as TextView
        skuNameTv = findViewById(GroupBuyIds.tv_sku_name) as TextView
        priceEt = findViewById(GroupBuyIds.et_sku_price) as EditText
        supplyPriceTv = findViewById(GroupBuyIds.tv_supplier_price) as TextView
    }

    companion object {
        private const val TAG: String = "IxviLinSkuItemHolder"
    }

    /**
     * 销售价格输入的TextWatcher
     */
    private inner class PriceTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Runs after every change, including the programmatic `setText` during bind, so
         * `data.price` is recomputed from `priceStr` on each rebind.
         */
        override fun afterTextChanged(editable: Editable?) {
            updateSkuPrice(data, editable.toString())
        }
    }
}
