package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixvilin.holder.CouponHolder
import com.xm.kuaituantuan.help_sell.MallCouponInfo

/**
 * The first-order coupons of a group buy as coupon cards. Cancel deletes the card's coupon, confirm
 * edits it, end stops a running one.
 */
class ActInfoItem : RecyclerView.Adapter<CouponHolder>() {

    private val items = ArrayList<MallCouponInfo>()
    private var listener: CouponItemListener? = null

    private val clickListener = object : CouponClickListener {
        override fun onCancelClick(position: Int, info: MallCouponInfo) {
            listener?.onDelete(position, info)
        }

        override fun onConfirmClick(position: Int, info: MallCouponInfo) {
            listener?.onEdit(position, info)
        }

        override fun onEndClick(position: Int, info: MallCouponInfo) {
            listener?.onEnd(position, info)
        }
    }

    fun setListener(listener: CouponItemListener) {
        this.listener = listener
    }

    fun setItems(list: List<MallCouponInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        if (position !in items.indices) return
        items.removeAt(position)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder = CouponHolder(parent)

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        holder.bind(items[position], position, clickListener)
    }
}
