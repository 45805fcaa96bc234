/*
 * Shows a list of price changes in a RecyclerView and reports taps to a ResultReceiver. Amount
 * rows appear as signed yuan or percentage labels, and an add-price row appears as a fixed label.
 * Callers fill the list through setItems and register the receiver through setResultReceiver.
 * Tapping an amount row moves the single visible delete icon to that row. Tapping the add row
 * sends code 1, tapping a delete icon sends code 0, and both send the bound position in the
 * bundle.
 */
package com.valdanor.kuaituantuan.raise_price

import android.content.Context
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import java.math.BigDecimal

/**
 * 价格适配器
 */
internal class ChangePriceItemsAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable, so edits made outside setItems only appear after the caller notifies the
     * adapter.
     */
    val items: MutableList<ChangePriceItem> = mutableListOf()

    /**
     * While this is null, add and delete taps are dropped without any error.
     */
    private var resultReceiver: ResultReceiver? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.change_price_item_layout,
            parent,
            false
        )
        return PriceViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val changePriceItem = items[position]
        val holderPrice = holder as PriceViewHolder
        // itemType 1: price entry, 2: "add price" entry
        when (changePriceItem.itemType) {
            // Type 1 truncates to whole tens before dividing by 100, so 1234 becomes 1230 and
            // shows "+12.3元", and -250 shows "-2.5元". Other types show 550 as "+5.5%". Zero gets a
            // plus sign.
            1 -> holderPrice.priceText.text = if (changePriceItem.changePrice.type == 1) {
                "${if (changePriceItem.changePrice.price < 0L) "" else "+"}${
                    BigDecimal((changePriceItem.changePrice.price / 10 * 10).toDouble()).divide(
                        BigDecimal.valueOf(100L)
                    )
                }元"
            } else {
                "${if (changePriceItem.changePrice.price < 0L) "" else "+"}${
                    BigDecimal(changePriceItem.changePrice.price.toDouble()).divide(BigDecimal.valueOf(100L))
                }%"
            }
            2 -> {
                holderPrice.priceText.text =
                    AppContextHolder.getContext().getString(R.string.add_price_label)
                // Recycled holders may still show a delete icon from an amount row, so it is
                // hidden here for the add row.
                holderPrice.deleteImage.visibility = View.GONE
            }
        }
        when (changePriceItem.itemType) {
            1 -> {
                // Both branches set the same colour and background, so only the delete icon's
                // visibility depends on the flag.
                if (changePriceItem.isShowDelete) {
                    holderPrice.priceText.setTextColor(
                        AppContextHolder.getContext()
                            .getColor(R.color.colorSecondary)
                    )
                    holderPrice.changePriceItem.background = AppContextHolder.getContext()
                        .getDrawable(R.drawable.icon_price_a)
                    holderPrice.deleteImage.visibility = View.VISIBLE
                } else {
                    holderPrice.deleteImage.visibility = View.GONE
                    holderPrice.priceText.setTextColor(
                        AppContextHolder.getContext()
                            .getColor(R.color.colorSecondary)
                    )
                    holderPrice.changePriceItem.background =
                        AppContextHolder.getContext().getDrawable(R.drawable.icon_price_a)
                }
            }
        }
        holderPrice.itemView.setOnClickListener {
            when (changePriceItem.itemType) {
                1 -> {
                    // Only the tapped row gets the flag, so at most one delete icon shows at a
                    // time. notifyDataSetChanged then rebinds every row.
                    items.forEachIndexed { index, it -> it.isShowDelete = index == position }
                    notifyDataSetChanged()
                }
                2 -> {
                    // result code 1: the "add price" entry was clicked
                    resultReceiver?.send(
                        1,
                        bundleOf(
                            "CHANGE_PRICE_ITEM_POSITION" to position
                        )
                    )
                }
            }
        }
        // The position is captured when the row is bound. The add row also gets this listener, but
        // its icon is always hidden.
        holderPrice.deleteImage.setOnClickListener {
            // result code 0: the delete button was clicked
            resultReceiver?.send(
                0,
                bundleOf("CHANGE_PRICE_ITEM_POSITION" to position)
            )
        }
    }

    override fun getItemCount(): Int {
        // The count includes any add-price entry.
        return items.size
    }

    fun setResultReceiver(resultReceiver: ResultReceiver?) {
        this.resultReceiver = resultReceiver
    }

    /**
     * The rows are copied into this adapter's own list, so later changes to the caller's list do
     * not show up.
     */
    fun setItems(items: List<ChangePriceItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
