/*
 * Binds one goods row: the name with its spec, the total, pending and cancelled counts, a check
 * box, and minus and plus buttons for the count to cancel. User actions are not stored here. They
 * go to the ResultReceiver as bundles keyed by the row position, with code 16 for the tick and
 * code 15 for a new count. bind reinstalls every listener each time, because holders are recycled
 * across rows.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.ResultReceiver
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.order.OrderDrawableIds
import com.valdanor.kuaituantuan.order.OrderViewIds

class GoodsInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val checkBox: CheckBox = itemView.findViewById(OrderViewIds.items_check_box)
    private val goodsNameTv: TextView = itemView.findViewById(OrderViewIds.goods_name_tv)
    private val goodsAllNumTv: TextView = itemView.findViewById(OrderViewIds.goods_all_num_tv)
    private val alreadyCancelNumTv: TextView = itemView.findViewById(OrderViewIds.already_cancel_num_tv)
    private val waitingCheckNumTv: TextView = itemView.findViewById(OrderViewIds.waiting_check_num_tv)
    private val reduceImg: ImageView = itemView.findViewById(OrderViewIds.reduce_img)
    private val goodsNumTv: TextView = itemView.findViewById(OrderViewIds.goods_num_tv)
    private val addImg: ImageView = itemView.findViewById(OrderViewIds.add_img)
    private val splitLineView: View = itemView.findViewById(OrderViewIds.split_line_view)

    fun bind(position: Int, goodsInfoItem: GoodsInfoItem, receiver: ResultReceiver?) {
        // The listener is removed before isChecked is set, so binding a recycled row does not fire
        // the previous row's listener and send code 16.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = goodsInfoItem.checked == true
        val subOrder = goodsInfoItem.subOrder
        // 商品名称
        goodsNameTv.text = buildString {
            append(subOrder?.goodsName ?: "")
            // The spec is added in brackets only when it is non-empty, e.g. name Apple with spec
            // 1kg gives Apple(1kg); a null or empty spec leaves just the name.
            subOrder?.goodsSpecification?.run {
                if (isNotEmpty()) {
                    append("(")
                    append(this)
                    append(")")
                }
            }
        }
        val allNum = subOrder?.goodsNumber ?: 0 // 总数量
        goodsAllNumTv.text = "+${allNum}件"
        val waitingNum = subOrder?.needVerificationNumber ?: 0 // 待核销数量
        // The pending label shows only for a positive count; a zero or missing count hides it.
        if (waitingNum <= 0) {
            waitingCheckNumTv.visibility = View.GONE
        } else {
            waitingCheckNumTv.visibility = View.VISIBLE
            waitingCheckNumTv.text = "待校核${waitingNum}件"
        }
        val canceledNum = subOrder?.alreadyCancelNumber ?: 0
        val availableCancelNum = subOrder?.availableCancelNumber ?: 0
        // The cancelled label is hidden when nothing has been cancelled. Otherwise it reads "all
        // cancelled" once no more can be cancelled, and shows the cancelled count if not.
        if (canceledNum <= 0) {
            alreadyCancelNumTv.visibility = View.GONE
        } else {
            alreadyCancelNumTv.visibility = View.VISIBLE
            if (availableCancelNum <= 0) {
                //全部可取消的都取消了
                alreadyCancelNumTv.text = "已全部取消"
            } else {
                alreadyCancelNumTv.text = "已取消${canceledNum}件"
            }
        }
        checkBox.isClickable = waitingNum > 0
        itemView.isClickable = waitingNum > 0
        // This local copy is shared and changed by the minus and plus listeners below. They do not
        // update goodsNumTv, so the shown number changes only on a later bind.
        var curCheckedNum = goodsInfoItem.checkedNum
        goodsNumTv.text = curCheckedNum.toString()

        // Minus is enabled above 1 and plus below the pending count, e.g. a count of 1 with 3
        // pending leaves minus disabled and plus enabled.
        reduceImg.setImageDrawable(
            AppContextHolder.getContext()
                .getDrawable(if (curCheckedNum > 1) OrderDrawableIds.reduce_enabled else OrderDrawableIds.reduce_disabled)
        )
        addImg.setImageDrawable(
            AppContextHolder.getContext()
                .getDrawable(if (curCheckedNum < waitingNum) OrderDrawableIds.add_enabled else OrderDrawableIds.add_disabled)
        )

        reduceImg.setOnClickListener {
            // 点击之后触发
            if (curCheckedNum > 1) {
                curCheckedNum--
                receiver?.send(
                    15,
                    bundleOf(
                        "choose_item_position" to position,
                        "checked_cancel_goods_item" to true,
                        "checked_cancel_goods_num" to curCheckedNum
                    )
                )
            }

            // The icon is reset after every click, so a step down to 1 disables minus at once.
            if (curCheckedNum > 1) {
                reduceImg.setImageDrawable(
                    AppContextHolder.getContext().getDrawable(OrderDrawableIds.reduce_enabled)
                )
            } else {
                reduceImg.setImageDrawable(
                    AppContextHolder.getContext().getDrawable(OrderDrawableIds.reduce_disabled)
                )
            }
        }
        addImg.setOnClickListener {
            // 点击之后触发
            if (curCheckedNum < waitingNum) {
                curCheckedNum++

                receiver?.send(
                    15,
                    bundleOf(
                        "choose_item_position" to position,
                        "checked_cancel_goods_item" to true,
                        "checked_cancel_goods_num" to curCheckedNum
                    )
                )
            }

            if (curCheckedNum < waitingNum) {
                addImg.setImageDrawable(
                    AppContextHolder.getContext().getDrawable(OrderDrawableIds.add_enabled)
                )
            } else {
                addImg.setImageDrawable(
                    AppContextHolder.getContext().getDrawable(OrderDrawableIds.add_disabled)
                )
            }
        }

        itemView.setOnClickListener {
            // Flipping the box fires the listener below, which reports code 16. With nothing
            // pending the box is forced off, and setting false on an unticked box sends nothing.
            if (waitingNum > 0) {
                checkBox.isChecked = !checkBox.isChecked
            } else {
                checkBox.isChecked = false
            }
        }

        // position is the value captured at this bind, so each report names the row as it was
        // bound.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->

            // 点击之后触发
            receiver?.send(
                16,
                bundleOf(
                    "choose_item_position" to position,
                    "checked_cancel_goods_item" to isChecked
                )
            )
        }
    }

    /**
     * Exposed so the adapter can hide the line under the last row.
     */
    fun getSplitLine(): View {
        return splitLineView
    }
}
