/*
 * Shows a list of strings as single-choice rows and remembers which row the user picked. setTexts
 * replaces the list and clears any choice. A row click marks only that row as checked and redraws
 * the whole list. getSelectedText returns the picked string, or an empty string when nothing is
 * picked.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.user_center.LayoutRes2

@StabilityInferred(parameters = 0)
class GroupShareTextAdapter(
    private val context: Context
) : RecyclerView.Adapter<SingleChoiceViewHolder>() {
    private val texts: ArrayList<String> = ArrayList()
    private val checkStatus: ArrayList<Boolean> = ArrayList()
    /**
     * -1 means no row is chosen; setTexts resets the value to -1.
     */
    private var chosenIdx: Int = -1

    @SuppressLint("NotifyDataSetChanged")
    private fun onItemClick(chosen: Int, view: View) {
        chosenIdx = chosen
        var idx = 0
        // Walks the list by index so that each entry becomes true only at the clicked position,
        // which leaves exactly one row checked.
        checkStatus.forEach {
            checkStatus[idx] = idx == chosen
            idx++
        }
        notifyDataSetChanged()
    }

    fun getSelectedText(): String {
        return if (chosenIdx != -1) texts[chosenIdx] else ""
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTexts(texts: List<String>) {
        this.texts.clear()
        checkStatus.clear()
        chosenIdx = -1
        this.texts.addAll(texts)
        this.texts.forEach { _ ->
            checkStatus.add(false)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SingleChoiceViewHolder, position: Int) {
        holder.labelText.text = texts[position]
        holder.radioButton.isChecked = checkStatus[position]
        // The listener keeps the position from bind time. Because every change calls
        // notifyDataSetChanged, the rows are rebound and the captured position is refreshed.
        holder.itemView.setOnClickListener {
            onItemClick(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleChoiceViewHolder {
        val root: View = LayoutInflater.from(context).inflate(LayoutRes2.textItemLayout, parent, false)
        return SingleChoiceViewHolder(root)
    }

    override fun getItemCount(): Int {
        return texts.size
    }
}
