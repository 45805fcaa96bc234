/*
 * Feeds a list of MaterialItem entries into a RecyclerView: each row is inflated from
 * layout_material_item and wrapped in a MaterialViewHolder that gets the shared click listener
 * once at creation. It is later filled by bindData with the item at its position. itemList is read
 * live, so the count and the bound items follow whatever the list holds at each call.
 */
package material.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.user_center.material.MaterialItem

class MaterialAdapter(val itemList: ArrayList<MaterialItem>,
                      listener: OnClickListener<MaterialItem>) : RecyclerView.Adapter<BaseViewHolder<MaterialItem>>() {

    val clickListener = listener

    override fun onBindViewHolder(holder: BaseViewHolder<MaterialItem>, position: Int) {
        holder.bindData(itemList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MaterialItem> {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView, and parent is
        // passed only so the layout params resolve against it.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_material_item, parent, false)
        val vh = MaterialViewHolder(itemView)
        // The listener is set once per holder here rather than on each bind, so a recycled holder
        // keeps it across rebinds.
        vh.setOnClickListener(clickListener)
        return vh
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Positions outside 0 until itemList.size throw IndexOutOfBoundsException.
     */
    fun getItem(pos:Int):MaterialItem {
        return itemList[pos]
    }
}
