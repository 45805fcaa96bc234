/*
 * Backs a RecyclerView of material items framed by a header row at position 0 and a spacer row at
 * the end; the header shows an empty hint when there are no items. It also keeps selection state
 * on each item's checkedInfo: itemChecked marks a whole item, and checkedUrlMap maps image URLs to
 * selection indices numbered across all items. The check, assign, uncheck and remove methods
 * change that map and renumber the other items' indices so later indices close any gap. Each of
 * them then rebinds every row. getCheckedInfoMap and getCheckedIndices read the state back.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.annotation.SuppressLint
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.user_center.ColorRes2
import com.valdanor.kuaituantuan.user_center.LayoutRes2
import com.valdanor.kuaituantuan.user_center.StringResExIds
import app.ui2.DisplayAdapter
import app.adapter.holder.ContentViewHolder
import app.adapter.holder.PlaceholderViewHolder

@SuppressLint("NotifyDataSetChanged")
internal class MaterialAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter positions are offset by one from this list because of the header row.
     */
    private var items = mutableListOf<MaterialItem>()
    /**
     * Handed to every MaterialViewHolder on bind.
     */
    var receiver: ResultReceiver ?= null

    companion object {
        private const val TYPE_EMPTY = 0
        private const val TYPE_TAIL = 1
        private const val TYPE_ITEM = 2
    }

    /**
     * Collects the checkedInfo of items that are wholly checked or have at least one URL checked,
     * keyed by moment id. Items without a moment id are skipped, and a repeated id keeps the later
     * item.
     */
    fun getCheckedInfoMap(): Map<String, MaterialCheckedInfo> {
        val checkedInfoMap = hashMapOf<String, MaterialCheckedInfo>()
        items.forEach {
            if (it.checkedInfo.itemChecked || it.checkedInfo.checkedUrlMap.keys.isNotEmpty()) {
                val momentId = it.momentInfo?.contentInfo?.momentId ?: ""
                if (momentId.isNotEmpty()) {
                    checkedInfoMap[momentId] = it.checkedInfo
                }
            }
        }
        return checkedInfoMap
    }

    /**
     * Clears all selections of one item and renumbers every other selection. An index at or past
     * the end of the list is ignored.
     */
    fun uncheckItem(index: Int) {
        if (index < items.size) {
            val item = items[index]
            item.checkedInfo.itemChecked = false
            // tempList keeps the removed indices, because the map is cleared before the shift.
            val tempList = mutableListOf<Int>()
            tempList.addAll(item.checkedInfo.checkedUrlMap.values)
            item.checkedInfo.checkedUrlMap.clear()
            // Shift the remaining indices down by the number of removed indices before them
            items.forEach {
                it.checkedInfo.checkedUrlMap.keys.forEach { key ->
                    val imageIndex = it.checkedInfo.checkedUrlMap[key] ?: 0
                    // For removed indices 2 and 4, a remaining index 5 has two below it and
                    // becomes 3, while 3 has one below it and becomes 2.
                    val beforeNumber = countIndicesBelow(imageIndex, tempList)
                    it.checkedInfo.checkedUrlMap[key] = imageIndex - beforeNumber
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Counts entries strictly below imageIndex; an equal entry does not count.
     */
    fun countIndicesBelow(imageIndex: Int, checkIndices: List<Int>): Int {
        var beforeNumber = 0
        checkIndices.forEach {
            if (imageIndex > it) {
                ++beforeNumber
            }
        }
        return beforeNumber
    }

    /**
     * Records one image URL at the given selection index. The item is then marked fully checked
     * only when its count of checked URLs equals its count of non-video, non-empty image URLs,
     * e.g. on the third of three images. An item with no such images is never marked checked here.
     */
    fun checkImageUrl(index: Int, imageUrl: String, imageIndex: Int) {
        if (index < items.size) {
            val item = items[index]
            item.checkedInfo.checkedUrlMap[imageUrl] = imageIndex
            val urls = item.momentInfo?.contentInfo?.resources?.filter { !it.isVideo() && it.url.isNotEmpty() }?.map { it.url } ?: listOf()
            item.checkedInfo.itemChecked = urls.isNotEmpty() && item.checkedInfo.checkedUrlMap.keys.size == urls.size
            notifyDataSetChanged()
        }
    }

    /**
     * Checks the whole item and gives each of its image URLs not yet selected the next index
     * counting up from checkedIndex, in resource order. With URLs a, b, c, b already checked and
     * checkedIndex 5, a gets 5 and c gets 6. Other items are not renumbered.
     */
    fun assignCheckedIndices(index: Int, checkedIndex: Int) {
        if (index < items.size) {
            val item = items[index]
            item.checkedInfo.itemChecked = true
            val urls = item.momentInfo?.contentInfo?.resources?.filter { !it.isVideo() && it.url.isNotEmpty() }?.map { it.url } ?: listOf()
            var imageIndex = checkedIndex
            urls.forEach {
                if (!item.checkedInfo.checkedUrlMap.containsKey(it)) {
                    item.checkedInfo.checkedUrlMap[it] = imageIndex
                    imageIndex++
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Returns a new list of the item's selection indices in map order, or an empty list for an
     * index past the end.
     */
    fun getCheckedIndices(index: Int): List<Int> {
        val indices = mutableListOf<Int>()
        if (index < items.size) {
            indices.addAll(items[index].checkedInfo.checkedUrlMap.values)
        }
        return indices
    }

    /**
     * Removes one URL's selection, clears the item's whole-item flag and shifts higher indices in
     * every item down by one. Nothing happens if the URL was not checked.
     */
    fun removeCheckedUrl(index: Int, checkedUrl: String) {
        if (index < items.size) {
            val item = items[index]
            if (item.checkedInfo.checkedUrlMap.containsKey(checkedUrl)) {
                val checkIndex = item.checkedInfo.checkedUrlMap[checkedUrl] ?: 0
                item.checkedInfo.checkedUrlMap.remove(checkedUrl)
                item.checkedInfo.itemChecked = false
                items.forEach {
                    it.checkedInfo.checkedUrlMap.keys.forEach { url ->
                        var imageIndex = it.checkedInfo.checkedUrlMap[url] ?: 0
                        // Only indices above both 1 and the removed index drop: removing index 3
                        // turns 5 into 4 and leaves 2 as it is.
                        if (imageIndex > 1 && imageIndex > checkIndex) {
                            it.checkedInfo.checkedUrlMap[url] = imageIndex - 1
                        }
                    }
                }
                notifyDataSetChanged()
            }
        }
    }


    /**
     * Replaces the rows wholesale; selection state travels inside each MaterialItem's checkedInfo.
     */
    fun setData(list: List<MaterialItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    // One header row and one tail row around the items
    override fun getItemCount(): Int {
        return items.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_EMPTY
            // With an empty list the count is 2, so position 0 is the header and position 1 is the
            // tail.
            items.size + 1 -> TYPE_TAIL
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_EMPTY -> {
                ContentViewHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(LayoutRes2.fragment_material_place_holder, parent, false)
                )
            }
            TYPE_TAIL -> {
                PlaceholderViewHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(LayoutRes2.fragment_material_placeholder_item, parent, false)
                )
            }
            else -> {
                MaterialViewHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(LayoutRes2.fragment_material_item, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ContentViewHolder -> {
                // The header row is always present but is only visible when there are no items.
                if (items.isEmpty()) {
                    holder.container.visibility = View.VISIBLE
                    holder.icon.visibility = View.VISIBLE
                    holder.title.visibility = View.VISIBLE
                    holder.title.text = AppContextHolder.getContext().getString(StringResExIds.res_pyq_content_empty_hint)
                    holder.actionButton.visibility = View.GONE
                } else {
                    holder.container.visibility = View.GONE
                }
            }
            is MaterialViewHolder -> {
                // position - 1 skips the header row.
                val item = items[position - 1]
                holder.bind(item, position, receiver)
            }
            else -> {
                (holder as PlaceholderViewHolder).view.apply {
                    visibility = View.VISIBLE
                    // The tail is a full-width, 69 dp translucent spacer.
                    layoutParams = layoutParams.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = DisplayAdapter.dpToPx(69f)
                    }
                    background = AppContextHolder.getContext().getDrawable(ColorRes2.translucent)
                }
            }
        }
    }
}
