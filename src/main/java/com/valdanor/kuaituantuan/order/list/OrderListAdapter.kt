/*
 * Shows ChooseItem rows in a RecyclerView and reports taps to the callback with result code 3.
 * When listType is 0 the list holds only item rows. For any other listType, one extra last row is
 * a state footer whose look follows hasMore. setItems and clearItems replace the backing list and
 * redraw every row, while setHasMore redraws only the footer slot.
 */
package com.valdanor.kuaituantuan.order.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.bundle.createBundle
import callback.ResultCallback
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.enums.KttDisplayTypeEnum
import com.valdanor.kuaituantuan.order.OrderDrawableIds
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.pinduoduo.basekit.date.DateUtil
import androidx.core.content.ContextCompat
import app.ui2.DisplayAdapter
import app.log3.OrderStateViewHolder

class OrderListAdapter(private val context: Context, private val listType: Int, private val clickCallback: ResultCallback<Bundle>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View types for the non-zero listType only; listType 0 keeps the default type.
         */
        private const val TYPE_ORDER_ITEM = 0
        private const val TYPE_FOOTER_ITEM = 1
    }

    private val items = mutableListOf<ChooseItem>()

    /**
     * Starts true; the footer is told to show its end state when this is false.
     */
    private var hasMore = true

    /**
     * With 5 items, positions 0 to 4 are order rows and position 5 is the footer, matching
     * getItemCount's extra slot.
     */
    override fun getItemViewType(position: Int): Int {
        return if (listType == 0) {
            super.getItemViewType(position)
        } else {
            if (position == items.size) {
                TYPE_FOOTER_ITEM
            } else {
                TYPE_ORDER_ITEM
            }
        }
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Position items.size is the footer slot, so only that row is rebound.
     */
    fun setHasMore(value: Boolean) {
        hasMore = value
        notifyItemChanged(items.size)
    }

    fun setItems(data: List<ChooseItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, p: Int) {
        // Footer holders are checked first, because only order rows are read from items.
        if (holder is OrderStateViewHolder) {
            holder.showStatus(!hasMore)
        } else {
            // Any holder that is not a footer came from onCreateViewHolder as an
            // OrderItemViewHolder, so this cast holds for both list types.
            holder as OrderItemViewHolder
            val item = items[p]

            // 调整布局参数
            val layoutParams = holder.container.layoutParams

            // 设置宽度为match_parent
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            // 根据类型设置不同的高度
            if (listType == 0) {
                // 高度 56dp
                layoutParams.height = DisplayAdapter.dpToPx(56f)
            } else {
                // 高度 68dp
                layoutParams.height = DisplayAdapter.dpToPx(68f)
            }

            holder.container.layoutParams = layoutParams

            // Items whose activity displayType matches the MALL code get a "(店铺)" prefix; all
            // others show the name unchanged.
            var itemNameText = item.itemName
            itemNameText = if (item.kttActivityItem?.displayType == KttDisplayTypeEnum.MALL.code) {
                "(店铺)$itemNameText"
            } else {
                itemNameText
            }
            holder.nameText.text = itemNameText

            val createTime = item.itemTime
            // A missing or zero time hides the whole time line instead of showing a date.
            if (createTime == null || createTime == 0L) {
                holder.timeText.visibility = View.GONE
            } else {
                holder.timeText.visibility = View.VISIBLE
                val dateStr = DateUtil.longToString(createTime, "yyyy/MM/dd HH:mm")
                val createTimeStr = "${dateStr}发布"
                // Both branches set the end drawable, so a recycled row never keeps the
                // after-sales icon from an earlier item.
                if (item.hasAfterSalesInfo == true) {
                    val drawable = ContextCompat.getDrawable(AppContextHolder.getContext(), OrderDrawableIds.ic_after_sales)
                    holder.timeText.setCompoundDrawables2(null, null, drawable, null)
                } else {
                    holder.timeText.setCompoundDrawables2(null, null, null, null)
                }
                holder.timeText.text = createTimeStr
            }
            // Set on every bind for the same reason: recycled rows must not keep an old check
            // mark.
            holder.checkedImg.visibility = if (item.isChecked == true) View.VISIBLE else View.GONE

            // Both list types send code 3. Type 0 sends the row position captured at bind time,
            // and the other types send the item object itself.
            holder.itemView.setOnClickListener {
                if (listType == 0) {
                    clickCallback?.onResult(
                        3,
                        createBundle("choose_item_position" to p)
                    )
                } else {
                    clickCallback?.onResult(
                        3,
                        createBundle("choose_item" to item)
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With listType 0 every row is an item row, so viewType is not consulted.
        return if (listType == 0) {
            val layoutView = LayoutInflater.from(context)
                .inflate(OrderLayoutIds.choose_type_item, parent, false)
            OrderItemViewHolder(layoutView)
        } else {
            if (viewType == TYPE_ORDER_ITEM) {
                val layoutView = LayoutInflater.from(context)
                    .inflate(OrderLayoutIds.choose_type_item, parent, false)
                OrderItemViewHolder(layoutView)
            } else {
                OrderStateViewHolder(parent)
            }
        }
    }

    /**
     * The extra slot in the non-zero case is the footer row.
     */
    override fun getItemCount() = if(listType == 0) items.size else items.size + 1

}
