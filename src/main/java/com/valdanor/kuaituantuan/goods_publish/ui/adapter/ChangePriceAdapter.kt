/*
 * Shows price-change choices as selectable rows and reports the chosen one through resultReceiver.
 * setItems loads the ChangePriceItem entries. onBindViewHolder formats each entry by itemType as
 * an item amount or percent, the custom RaisePrice passed in, or no change, and colours it by
 * isChecked. A tap marks only the tapped entry as checked and sends result code 6 with the type,
 * index and RaisePrice. Tapping the custom entry while customChangePrice.price is -1 first opens
 * the "price_setting_page" route, and the result is sent only when that page calls back with
 * resultCode 0.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.goods_publish.ColorRes2
import com.valdanor.kuaituantuan.goods_publish.FenveToDrawables
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.raise_price.ChangePriceItem
import com.valdanor.kuaituantuan.raise_price.RaisePrice
import com.valdanor.router.Router
import app.util.bundle.createBundle
import java.math.BigDecimal

/**
 * customChangePrice is fixed for the adapter's life. A price entered on the setting page is sent
 * out but not stored here, so it does not change what item type 1 displays.
 */
class ChangePriceAdapter(private val mContext: Context, private val customChangePrice: RaisePrice) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val itemList = mutableListOf<ChangePriceItem>()

    /**
     * Receives every selection with code 6. When it is null, taps still move the checked flag, but
     * nothing is reported.
     */
    var resultReceiver: ResultReceiver? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val changePriceItem = itemList[position]

        // The cast holds because onCreateViewHolder only ever builds PriceViewHolder.
        val priceHolder = (holder as PriceViewHolder)
        val price = changePriceItem.changePrice
        // 类型 0：按条目价格改价，1：自定义改价，其余：不改价
        priceHolder.priceTv.text = when (changePriceItem.itemType) {
            0 -> {
                // Type 1 formats price as a fixed amount in 元, and any other type as a percent.
                // Both are stored as 100 times the shown value, so 1500 with type 2 shows +15%.
                val type = price.type
                (if (type == 1) {
                    // Amounts that are not a multiple of 10 are truncated toward zero to one. For
                    // example, 1234 becomes 1230 and shows as +12.3元, and -1234 becomes -1230 and
                    // shows as -12.3元 with no plus sign, because the number carries its own sign.
                    if (price.price % 10 != 0L) {
                        (if (price.price >= 0) "+" else "") + BigDecimal(price.price.div(10).times(10).toDouble()).divide(
                            BigDecimal.valueOf(
                                100
                            )
                        ) + "元"
                    } else {
                        (if (price.price >= 0) "+" else "") + BigDecimal(price.price.toDouble()).divide(
                            BigDecimal.valueOf(100)
                        ) + "元"
                    }
                } else {
                    (if (price.price >= 0) "+" else "") + BigDecimal(price.price.toDouble()).divide(
                        BigDecimal.valueOf(100)
                    ) + "%"
                })
            }
            1 -> {
                // A price of -1 marks that no custom price exists yet, so the row shows the
                // manual-entry prompt instead of a number.
                if (customChangePrice.price == -1L) "手动输入" else if (customChangePrice.type == 1) {
                    // Custom amounts are truncated to a multiple of 10 only above 1000000. So
                    // 1000005 shows +10000元, while 1005 shows +10.05元 unchanged. Custom values
                    // always get a leading "+".
                    if (customChangePrice.price > 1000000 && customChangePrice.price % 10 != 0L) {
                        "+" + BigDecimal(customChangePrice.price.div(10).times(10).toDouble()).divide(
                            BigDecimal.valueOf(
                                100
                            )
                        ) + "元"
                    } else {
                        "+" + BigDecimal(customChangePrice.price.toDouble()).divide(BigDecimal.valueOf(100)) + "元"
                    }
                } else {
                    "+" + BigDecimal(customChangePrice.price.toDouble()).divide(BigDecimal.valueOf(100)) + "%"
                }
            }
            else -> {
                "不改价"
            }
        }
        // Only the colour and background change with isChecked. Both are loaded from
        // AppContextHolder's context rather than from the row's own context.
        if (changePriceItem.isChecked) {
            priceHolder.priceTv.setTextColor(
                AppContextHolder.getContext().getColor(ColorRes2.priceChecked)
            )
            priceHolder.priceTv.background = AppContextHolder.getContext().getDrawable(
                FenveToDrawables.priceCheckedBg
            )
        } else {
            priceHolder.priceTv.setTextColor(AppContextHolder.getContext().getColor(ColorRes2.priceUnchecked))
            priceHolder.priceTv.background = AppContextHolder.getContext().getDrawable(
                FenveToDrawables.priceUncheckedBg
            )
        }
        // position is captured at bind time. The size check skips the tap if the list has shrunk
        // below it since then.
        priceHolder.itemView.setOnClickListener {
            // Looked up before any branch so the settings callback can be tied to this row's
            // lifecycle. It is null if no owner is set on the view tree.
            val lifecycle = holder.itemView.findViewTreeLifecycleOwner()?.lifecycle
            if (position < itemList.size) {
                when (changePriceItem.itemType) {
                    // Fixed-price and no-change entries are picked at once: exactly this index
                    // becomes checked, and the item's own changePrice is sent.
                    0, 2 -> {
                        itemList.forEachIndexed { index, it ->
                            it.isChecked = index == position
                        }
                        resultReceiver?.send(
                            6,
                            createBundle(
                                "CHANGE_PRICE_TYPE" to changePriceItem.itemType,
                                "KEY_CHECKED_CHANGE_PRICE_INDEX" to position,
                                "KEY_CHECKED_CHANGE_PRICE" to changePriceItem.changePrice
                            )
                        )
                    }
                    1 -> {
                        // 先前没有手动价格
                        if (customChangePrice.price == -1L) {
                            // With no custom price yet, nothing is checked until the settings page
                            // answers. The answer comes back through a WeakMainResultReceiver
                            // wrapping a LifecycleReceiver built from lifecycle.
                            Router.build("price_setting_page").with(
                                createBundle(
                                    "PRICE_SETTING_TYPE" to 1,
                                    "PRICE_SETTING_CALLBACK" to WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                                        override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                                            // Any other resultCode, or a null bundle, leaves the
                                            // checked flags unchanged and sends nothing.
                                            if (resultCode == 0) {
                                                if (bundle != null) {
                                                    val notChangePrice =
                                                        bundle.getBoolean("NOT_CHANGE_PRICE", false)
                                                    // Choosing not to change the price moves the check
                                                    // to index 0 and sends type 2 with that entry's
                                                    // changePrice. This requires itemList to be
                                                    // non-empty with the no-change entry first.
                                                    if (notChangePrice) {
                                                        // 选中第一项“不改价”
                                                        itemList.forEachIndexed { index, it ->
                                                            it.isChecked =
                                                                index == 0
                                                        }
                                                        resultReceiver?.send(
                                                            6,
                                                            createBundle(
                                                                "CHANGE_PRICE_TYPE" to 2,
                                                                "KEY_CHECKED_CHANGE_PRICE_INDEX" to 0,
                                                                "KEY_CHECKED_CHANGE_PRICE" to itemList[0].changePrice
                                                            )
                                                        )
                                                    } else {
                                                        // Percent answers become type 2 and fixed answers
                                                        // type 1. Both are scaled by 100 to match the
                                                        // formatting in onBindViewHolder.
                                                        val price = if (bundle.getBoolean(
                                                                "CHANGE_PRICE_IS_PERCENT_TYPE", false
                                                            )
                                                        ) {
                                                            val decimalType =
                                                                bundle.getInt(
                                                                    "CHANGE_PRICE_DECIMAL_TYPE",
                                                                    1
                                                                )
                                                            val percentValue =
                                                                bundle.getInt(
                                                                    "CHANGE_PRICE_PERCENT_VALUE",
                                                                    0
                                                                )
                                                            // A percent value of 15 becomes price 1500, which
                                                            // shows as +15%. decimalType falls back to 1 when
                                                            // the page leaves it out.
                                                            RaisePrice(percentValue.times(100).toLong(), 2, decimalType = decimalType)
                                                        } else {
                                                            val value =
                                                                bundle.getDouble("CHANGE_PRICE_VALUE", 0.0)
                                                            // BigDecimal.valueOf keeps the decimal digits exact
                                                            // before scaling, so 12.5 becomes 1250 and shows as
                                                            // +12.5元. toLong drops anything past two decimals,
                                                            // so 12.345 becomes 1234.
                                                            RaisePrice(BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(100)).toLong(), 1)
                                                        }
                                                        // The entered price is sent with the tapped entry's
                                                        // type and index, but it is written neither into
                                                        // customChangePrice nor into the item.
                                                        itemList.forEachIndexed { index, it ->
                                                            it.isChecked = index == position
                                                        }
                                                        resultReceiver?.send(
                                                            6,
                                                            createBundle(
                                                                "CHANGE_PRICE_TYPE" to changePriceItem.itemType,
                                                                "KEY_CHECKED_CHANGE_PRICE_INDEX" to position,
                                                                "KEY_CHECKED_CHANGE_PRICE" to price
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    })
                                )
                            ).go(priceHolder.itemView.context)
                        } else {
                            // An existing custom price is reselected directly, sending
                            // customChangePrice unchanged without reopening the settings page.
                            itemList.forEachIndexed { index, it ->
                                it.isChecked = index == position
                            }
                            resultReceiver?.send(
                                6,
                                createBundle(
                                    "CHANGE_PRICE_TYPE" to changePriceItem.itemType,
                                    "KEY_CHECKED_CHANGE_PRICE_INDEX" to position,
                                    "KEY_CHECKED_CHANGE_PRICE" to customChangePrice
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * viewType is ignored, so every row uses the same price item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PriceViewHolder(
            LayoutInflater.from(parent.context).inflate(FenveToLayouts.priceItem, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Replaces all entries and rebinds every row. The checked row is whichever incoming item
     * already has isChecked set.
     */
    fun setItems(list: List<ChangePriceItem>) {
        itemList.clear()
        itemList.addAll(list)
        notifyDataSetChanged()
    }
}
