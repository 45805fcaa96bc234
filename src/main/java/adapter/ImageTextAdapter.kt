package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixvilin.holder.ImageTextViewHolder
import app.ixvilin.holder.LabelListHolder
import app.ixvilin.holder.SimpleTextHolder
import app.ixvilin.holder.SmallImageHolder
import app.ixvilin.holder.TextHolder
import app.ixvilin.holder.VideoCoverHolder
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.xm.kuaituantuan.help_sell.holder.ImageTextType
import com.xm.kuaituantuan.help_sell.pojo.ImageTextVosItem

/**
 * The image-text sections of a group buy, one holder per template type. Collapsed, only the first
 * section shows (text capped, at most three small images); expanded, every section in full.
 */
class ImageTextAdapter(private val items: ArrayList<ImageTextVosItem>) :
    RecyclerView.Adapter<BaseViewHolder<ImageTextVosItem>>() {

    private var listener: ((ImageTextVosItem) -> Unit)? = null
    private var expanded = false

    fun setListener(listener: (ImageTextVosItem) -> Unit) {
        this.listener = listener
    }

    fun addAll(list: List<ImageTextVosItem>?) {
        if (list.isNullOrEmpty()) return
        list.forEach { it.expand = expanded }
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Whether any section has more than its collapsed form shows (holders set needExpand on bind). */
    fun isExpandable(): Boolean = items.size > 1 || items.any { it.needExpand }

    fun isExpanded(): Boolean = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        items.forEach { it.expand = expanded }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (expanded) items.size else minOf(items.size, 1)

    override fun getItemViewType(position: Int): Int =
        ImageTextType.findByType(items[position].type ?: -1).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ImageTextVosItem> {
        val type = ImageTextType.values()[viewType]
        val view: View = LayoutInflater.from(parent.context).inflate(type.layoutId, parent, false)
        return when (type) {
            ImageTextType.BigImage -> ImageTextViewHolder(view)
            ImageTextType.SmallImage -> SmallImageHolder(view)
            ImageTextType.Text -> TextHolder(view)
            ImageTextType.Video -> VideoCoverHolder(view)
            ImageTextType.LabelList -> LabelListHolder(view)
            ImageTextType.Unknown -> SimpleTextHolder(view)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ImageTextVosItem>, position: Int) {
        holder.setOnClickListener { item -> listener?.invoke(item) }
        holder.bindData(items[position])
    }
}
