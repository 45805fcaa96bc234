/*
 * RecyclerView adapter that shows WebMoveItem rows from the items list, all with one layout. Each
 * ItemViewHolder inflates the row and finds its three views once. On every bind it sets the title
 * and description and loads or clears the icon. Taps are reported through itemClickListener with
 * the item the holder last bound.
 */
package com.valdanor.kuaituantuan.web_ant.move

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.web.ant.WebAntLayouts
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.pinduoduo.glide.GlideUtils

class WebMoveListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Plain property with no notify call, so the visible rows change only after the adapter is
   * notified following an assignment.
   */
  var items: List<WebMoveItem> = emptyList()

  var itemClickListener: ((WebMoveItem) -> Unit)? = null

  override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
  ): RecyclerView.ViewHolder {
    return ItemViewHolder(parent, WebAntLayouts.moveItem)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as ItemViewHolder).bind(items[position])
  }

  inner class ItemViewHolder(parent: ViewGroup, id: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(id, parent, false)) {

    private val iconView: ImageView = itemView.findViewById(WebAntResId.icon)
    private val titleView: TextView = itemView.findViewById(WebAntResId.title)
    private val descView: TextView = itemView.findViewById(WebAntResId.tv_desc)

    init {
      itemView.setOnClickListener {
        itemClickListener?.invoke(item)
      }
    }


    /**
     * Reassigned on every bind, so a click on a recycled holder reports the item it currently
     * shows, not the one it first bound.
     */
    lateinit var item: WebMoveItem

    fun bind(item: WebMoveItem) {
      this.item = item

      titleView.text = item.pageName

      descView.text = item.listDesc

      // An image is loaded only when an icon URL is present; otherwise iconView is cleared.
      if (!TextUtils.isEmpty(item.icon)) {
        GlideUtils.with(context)
          .load(item.icon)
          .into(iconView)
      } else {
        // Holders are reused, so without this a row with an empty icon would keep the previous
        // item's image.
        iconView.setImageDrawable(null)
      }
    }
  }
}
