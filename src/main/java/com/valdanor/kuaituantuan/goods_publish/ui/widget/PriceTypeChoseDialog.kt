/*
 * Shows a bottom-sheet dialog listing every PriceTypeEnum value and reports the one the user taps.
 * On construction it inflates the layout, wires both close controls to dismiss, and fills a
 * RecyclerView through PriceTypeAdapter. PriceTypeViewHolder shows a check mark on each row whose
 * type code equals currentPriceType. A tap passes that entry to OnPriceTypeChosenListener and then
 * dismisses the dialog.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds
import event.ValueCallback2

/**
 * 价格种类弹窗
 */
class PriceTypeChoseDialog(
    context: Context,
    private val currentPriceType: Int,
    private val listener: OnPriceTypeChosenListener
) : SafeBottomSheetDialog(context) {

    /**
     * Copies all enum values in declaration order, so a constant added to PriceTypeEnum becomes a
     * row automatically.
     */
    private val priceTypes = mutableListOf<PriceTypeEnum>().apply {
        PriceTypeEnum.values().forEach(::add)
    }

    init {
        // Runs during construction, so the content view and the list are ready before the caller
        // shows the dialog.
        initViews(context)
    }

    private fun initViews(context: Context) {
        val view =
            LayoutInflater.from(context).inflate(FenveToLayouts.layoutPriceTypeChoseDialog, null)
        setContentView(view)
        view.apply {
            findViewById<TextView>(PublishViewIds.closeText).setOnClickListener {
                dismiss()
            }
            findViewById<ImageView>(PublishViewIds.closeIcon).setOnClickListener {
                dismiss()
            }
            val rvItems = findViewById<RecyclerView>(PublishViewIds.rvList)
            // The listener is notified before dismiss runs, and tapping the row that is already
            // checked still reports it.
            val adapter = PriceTypeAdapter(object : ValueCallback2<PriceTypeEnum> {
                override fun callback(t: PriceTypeEnum) {
                    listener.onPriceTypeChosen(t)
                    dismiss()
                }
            })
            rvItems.addItemDecoration(PriceTypeItemDecoration())
            rvItems.adapter = adapter
            adapter.setData(priceTypes)
            rvItems.layoutManager = LinearLayoutManager(context)
        }
    }

    interface OnPriceTypeChosenListener {
        fun onPriceTypeChosen(priceType: PriceTypeEnum)
    }

    private inner class PriceTypeAdapter(private var onChosenListener: ValueCallback2<PriceTypeEnum>) :
        RecyclerView.Adapter<PriceTypeViewHolder>() {

        val items = mutableListOf<PriceTypeEnum>()

        override fun onBindViewHolder(holder: PriceTypeViewHolder, position: Int) {
            // A row is marked by comparing type codes. With currentPriceType 2, only
            // WHOLESALE_PRICE gets the check mark, and a code that matches no constant checks
            // nothing.
            holder.bind(items[position], currentPriceType == items[position].type)
            holder.itemView.setOnClickListener { onItemClick(position, it) }
        }

        private fun onItemClick(position: Int, view: View) {
            onChosenListener.callback(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceTypeViewHolder {
            return PriceTypeViewHolder(
                LayoutInflater.from(parent.context).inflate(FenveToLayouts.layoutPriceTypeItem, parent, false)
            )
        }

        fun setData(list: List<PriceTypeEnum>?) {
            // A null or empty list is ignored, so the current items and the display stay as they
            // are.
            if (!list.isNullOrEmpty()) {
                items.clear()
                items.addAll(list)
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private class PriceTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var typeText: TextView = view.findViewById(PublishViewIds.typeText)
        var checkMark: ImageView = view.findViewById(PublishViewIds.checkMark)

        fun bind(priceTypeEnum: PriceTypeEnum, selected: Boolean) {
            typeText.text = priceTypeEnum.text
            // Uses GONE rather than INVISIBLE, so unselected rows reserve no space for the mark.
            checkMark.visibility = if (selected) View.VISIBLE else View.GONE
        }

    }

    private class PriceTypeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Adds a 1-pixel offset above every item, the first included, which separates the
            // rows.
            outRect.set(0, 1, 0, 0)
        }
    }
}
