/*
 * Shows a checkable list of share targets: groups when type is 0, labels for any other type.
 * Adapter position 0 is an extra slot that shows an empty-state message while the active list is
 * empty. Callers fill the list with setGroupItems or setLabelItems, change check states with
 * setAllChecked or toggleItemChecked, and read back checked names or friends. Clicks are not acted
 * on here; they are reported through the ResultReceiver given to setResultReceiver, as a code plus
 * a bundle carrying the target type.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.content.Context
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.user_center.R
import com.valdanor.kuaituantuan.user_center.service.ShareGroupItem
import com.valdanor.kuaituantuan.user_center.service.ShareLabelItem
import app.adapter.holder.ContentViewHolder

@StabilityInferred(parameters = 0)
class TargetInfoAdapter(
    private val context: Context,
    private val type: Int,
    private val isSearchType: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only the list selected by type is ever counted or bound; the other one keeps whatever was
     * last set.
     */
    private val groupItems = mutableListOf<ShareGroupItem>()
    private val labelItems = mutableListOf<ShareLabelItem>()
    /**
     * Null until setResultReceiver is called; while it is null, every click in this adapter is
     * dropped.
     */
    private var resultReceiver: ResultReceiver? = null

    companion object {}

    // Position 0 is the header / empty-state item, the list items follow it.
    override fun getItemViewType(position: Int): Int {
        // Types 1 and 2 tell groups from labels, but onCreateViewHolder picks the row class from
        // type rather than from this value.
        return if (position == 0) 0 else if (type == 0) 1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupViewHolder) {
            // Adapter positions are shifted by one for the slot at 0; with three groups, positions
            // 1 to 3 read indices 0 to 2.
            val groupItem = groupItems[position - 1]
            holder.checkBox.isChecked = groupItem.checked
            holder.nameText.text = groupItem.groupName
            // The divider is hidden on the last row only. Both branches set it because a recycled
            // holder keeps its previous visibility.
            if (position - 1 == groupItems.size - 1) {
                holder.divider.visibility = View.GONE
            } else {
                holder.divider.visibility = View.VISIBLE
            }
            holder.itemView.setOnClickListener {
                // The listener captures the position at bind time, and the click reports it
                // shifted back to a list index.
                onGroupItemClick(position, it)
            }
        } else if (holder is LabelViewHolder) {
            val labelItem = labelItems[position - 1]
            holder.checkBox.isChecked = labelItem.checked
            holder.labelNameText.text = labelItem.labelName
            holder.labelNameText.requestLayout()
            // The count shows every friend, so 12 friends give "(12)", even though the text below
            // lists at most 10 of them.
            holder.countText.text = "(${labelItem.friendsName?.size ?: 0})"
            // The text starts with one space, and each listed name is followed by two spaces;
            // names from the eleventh on are skipped.
            val sBuff = StringBuffer(" ")
            labelItem.friendsName?.forEachIndexed { index, s ->
                if (index < 10) {
                    sBuff.append(s).append("  ")
                }
            }
            holder.friendsText.text = sBuff
            if (position - 1 == labelItems.size - 1) {
                holder.divider.visibility = View.GONE
            } else {
                holder.divider.visibility = View.VISIBLE
            }
            holder.itemView.setOnClickListener {
                onLabelItemClick(position, it)
            }
        } else {
            // The slot at position 0 lands here; it is shown only when the active list is empty
            // and hidden otherwise.
            val show = if (type == 0) groupItems.isEmpty() else labelItems.isEmpty()
            PLog.i("TargetInfoAdapter", "type : $type  show : $show")
            if (show) {
                holder as ContentViewHolder
                holder.container.visibility = View.VISIBLE
                // Search results get the search-empty message and no button; otherwise the message
                // depends on type and the button reports code 4.
                if (isSearchType) {
                    holder.icon.visibility = View.VISIBLE
                    holder.title.visibility = View.VISIBLE
                    holder.title.text = context.getString(R.string.search_target_empty)
                    holder.actionButton.visibility = View.GONE
                } else {
                    holder.icon.visibility = View.VISIBLE
                    holder.title.visibility = View.VISIBLE
                    holder.title.text =
                        if (type == 0) context.getString(R.string.group_target_empty) else context.getString(R.string.label_target_empty)
                    holder.actionButton.visibility = View.VISIBLE
                    holder.actionButton.setOnClickListener {
                        onEmptyActionClick(it)
                    }
                }
            } else {
                holder as ContentViewHolder
                holder.container.visibility = View.GONE
            }
        }
    }

    private fun onGroupItemClick(position: Int, view: View) {
        // Sends code 5 with the target type and the list index; onLabelItemClick sends the same
        // payload, so the receiver can tell groups from labels only by the type value.
        resultReceiver?.send(
            5,
            bundleOf(
                "group_share_target_type" to type,
                "target_item_position" to position - 1
            )
        )
    }

    private fun onLabelItemClick(position: Int, view: View) {
        resultReceiver?.send(
            5,
            bundleOf(
                "group_share_target_type" to type,
                "target_item_position" to position - 1
            )
        )
    }

    private fun onEmptyActionClick(view: View) {
        // Code 4 carries only the target type, with no position.
        resultReceiver?.send(
            4,
            bundleOf(
                "group_share_target_type" to type
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == 0) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_content_item, parent, false)
            viewHolder = ContentViewHolder(view)
        } else if (type == 0) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_group_item, parent, false)
            viewHolder = GroupViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_label_item, parent, false)
            viewHolder = LabelViewHolder(view)
        }

        return viewHolder
    }

    /**
     * Changes only the list that type selects, then rebinds every row, including the empty-state
     * slot.
     */
    fun setAllChecked(check: Boolean) {
        if (type == 0) {
            groupItems.forEach { it.checked = check }
            notifyDataSetChanged()
        } else {
            labelItems.forEach { it.checked = check }
            notifyDataSetChanged()
        }
    }

    fun setGroupItems(items: List<ShareGroupItem>) {
        groupItems.clear()
        groupItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Takes a list index, not an adapter position, so a position taken from a code 5 bundle can be
     * passed as is. An index at or past the list size is ignored without a refresh.
     */
    fun toggleItemChecked(position: Int) {
        if (type == 0) {
            if (position < groupItems.size) {
                val checked = groupItems[position].checked
                groupItems[position].checked = !checked
                notifyDataSetChanged()
            }
        } else {
            if (position < labelItems.size) {
                val checked = labelItems[position].checked
                labelItems[position].checked = !checked
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Returns the backing list itself, not a copy, so a later setGroupItems clears and refills
     * what the caller holds.
     */
    fun getGroupItems(): List<ShareGroupItem> {
        return groupItems
    }

    fun getLabelItems(): List<ShareLabelItem> {
        return labelItems
    }

    /**
     * Checked groups with a null or empty name are left out, so the result can be shorter than the
     * number of checked rows.
     */
    fun getCheckedGroupNames(): List<String> {
        val result = mutableListOf<String>()
        groupItems.forEach {
            if (it.checked && !it.groupName.isNullOrEmpty()) {
                result.add(it.groupName!!)
            }
        }
        return result
    }

    /**
     * Yields each checked label's own friends list, skipping any label whose list is null or
     * empty.
     */
    fun getCheckedLabelFriends(): List<List<String>> {
        val result = mutableListOf<List<String>>()
        labelItems.forEach {
            if (it.checked && !it.friendsName.isNullOrEmpty()) {
                result.add(it.friendsName!!)
            }
        }
        return result
    }

    fun setLabelItems(items: List<ShareLabelItem>) {
        labelItems.clear()
        labelItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Always one more than the size of the active list, so an empty list still yields one row:
        // the empty-state slot.
        return if (type == 0) groupItems.size + 1 else labelItems.size + 1
    }

    fun setResultReceiver(receiver: ResultReceiver?) {
        resultReceiver = receiver
    }

    @StabilityInferred(parameters = 0)
    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val nameText: TextView = itemView.findViewById(R.id.tv_name)
        val divider: View = itemView.findViewById(R.id.v_divider)
    }

    @StabilityInferred(parameters = 0)
    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val labelNameText: TextView = itemView.findViewById(R.id.tv_name)
        val countText: TextView = itemView.findViewById(R.id.tv_count)
        val friendsText: TextView = itemView.findViewById(R.id.tv_friends)
        val divider: View = itemView.findViewById(R.id.v_divider)
    }
}
