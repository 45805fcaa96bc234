/*
 * Forwards focus changes of a price input to
 * `GoodsCommissionViewHolder.dispatchMinCommissionFocus`, along with the holder, item, price box,
 * base price, position, listener and SKU index captured at construction.
 */
package app.ixvilin.holder

import app.ixvilin.adapter.GoodsCommissionAdapter
import android.view.View
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

/**
 * 价格焦点变化监听，将处理委托给 holder
 */
class PriceFocusListener(
    private val holder: GoodsCommissionViewHolder,
    private val goodsInfo: GoodsInfoWithSkuVoV2,
    private val priceRef: Ref.ObjectRef<BigDecimal?>,
    private val basePrice: BigDecimal?,
    private val position: Int,
    private val listener: GoodsCommissionAdapter.CommissionChangeListener?,
    private val skuIndex: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // `priceRef` is a shared mutable box, so changes made by dispatch are visible to its
        // creator.
        GoodsCommissionViewHolder.dispatchMinCommissionFocus(holder, goodsInfo, priceRef, basePrice, position, listener, skuIndex, v, hasFocus)
    }
}
