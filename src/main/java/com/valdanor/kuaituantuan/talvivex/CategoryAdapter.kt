/*
 * Shows label categories in a RecyclerView as grids of three labels per row, capped at seven rows
 * in total, with a trailing "more" item when categories had to be cut. updateShowCategories
 * decides what fits, getItemCount and getItemViewType turn that into section items plus the
 * optional extra item, and bindCategory builds each grid of label views. Label taps edit
 * selectedLabelIds and redraw the list. Label taps and the "more" tap are reported through the
 * ResultReceiver set with setSelectionReceiver.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.service.CategoryVo
import com.valdanor.kuaituantuan.data.service.Label
import androidx.core.content.ContextCompat

class CategoryAdapter(val context:Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the full list from the last setCategories call, while rendering reads only
     * showCategories.
     */
    private val categories = ArrayList<CategoryVo>()

    /**
     * The categories that fit within the seven-row limit. The last one may be a trimmed copy
     * holding only its first labels.
     */
    private val showCategories = ArrayList<CategoryVo>()

    /**
     * Set when some labels or categories did not fit. It adds one "more" item after the shown
     * categories.
     */
    var hasOverflow = false

    /**
     * Ids of the selected labels, kept apart from the views so that selection survives rebinding.
     */
    val selectedLabelIds = ArrayList<String>()

    private var selectionReceiver: ResultReceiver? = null

    /**
     * Replaces the full list, recomputes what fits and refreshes the whole list.
     */
    fun setCategories(categories: List<CategoryVo>) {
        this.categories.clear()
        this.categories.addAll(categories)
        updateShowCategories(categories)
        notifyDataSetChanged()
    }

    /**
     * Fills showCategories without notifying the adapter, so a direct caller must trigger a
     * refresh itself.
     */
    fun updateShowCategories(categories: List<CategoryVo>) {
        this.showCategories.clear()
        this.hasOverflow = false
        var rows = 0

        for (category in categories) {
            val labelCount = category.labelVoList.size
            // Rounds up to whole rows of three, so 7 labels need 3 rows and 0 labels need 0 rows.
            val categoryRows = if (labelCount % 3 == 0) labelCount / 3 else labelCount / 3 + 1

            // For example, with 5 rows used and a category of 10 labels (4 rows), 9 is more than
            // 7, so this goes to the else branch.
            if (rows + categoryRows <= 7) {
                // 如果可以完整显示这个分类的所有标签，则直接添加这个分类
                this.showCategories.add(category)
                rows += categoryRows
            } else {
                // 否则只添加前(7-rows)行标签
                val remainingRows = 7 - rows
                // If 0 rows are left, the category is dropped entirely, but overflow is still
                // flagged.
                if (remainingRows > 0) {
                    val remainingLabels = remainingRows * 3
                    // In the example, 2 remaining rows allow 6 labels, fewer than 10, so the
                    // category is trimmed to its first 6 labels.
                    if (remainingLabels >= labelCount) {
                        this.showCategories.add(category)
                    } else {
                        // 只显示前几个标签
                        val labels = category.labelVoList
                        val subLabels = labels.subList(0, remainingLabels)
                        val newCategory = CategoryVo(
                            categoryId = category.categoryId,
                            categoryName = category.categoryName,
                            labelVoList = subLabels
                        )
                        this.showCategories.add(newCategory)
                    }
                }
                // Every category after the first one that does not fit is skipped.
                this.hasOverflow = true
                break
            }
        }


    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // View type 0 is a category section and any other type is the "more" item, matching
        // getItemViewType.
        return if (viewType == 0) {
            val holder = SectionViewHolder(inflater.inflate(R.layout.ftf_rv_item_category_info, parent, false))
            holder
        } else {
            val holder = ContainerViewHolder(inflater.inflate(R.layout.ftf_rv_item_category_more, parent, false))
            holder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder){
            is SectionViewHolder->{
                bindCategory(holder, position)
            }
            is ContainerViewHolder->{
                bindMore(holder, position)
            }
        }

    }

    /**
     * Rebuilds the label grid from scratch on each bind, since recycled holders still carry the
     * rows from their previous category.
     */
    fun bindCategory(holder: SectionViewHolder, position: Int) {
        val category = showCategories[position]
        holder.titleText.text = category.categoryName

        holder.contentLayout.removeAllViews()

        val layoutParamsItem = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            TalviVexCommon.dpToPx(34f)
        )
        layoutParams.setMargins(
            TalviVexCommon.dpToPx(5f),
            TalviVexCommon.dpToPx(5f),
            TalviVexCommon.dpToPx(5f),
            TalviVexCommon.dpToPx(5f)
        )

        // A new horizontal row starts at each index divisible by 3. Each cell has weight 1 out of
        // 3, so a short last row keeps the same cell width.
        var linearLayout: LinearLayout? = null
        for (i in category.labelVoList.indices) {

            if (i % 3 == 0) {
                linearLayout = LinearLayout(context)
                linearLayout.orientation = LinearLayout.HORIZONTAL


                linearLayout.weightSum = 3f
            }

            val child = RelativeLayout(context)

            val textView = TextView(context)
            textView.text = category.labelVoList[i].labelName
            // Colors come from selectedLabelIds at bind time, so calls to notifyDataSetChanged
            // repaint every label from that list.
            if (!selectedLabelIds.contains(category.labelVoList[i].labelId)) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.ftf_color_333333))
                textView.background =
                    context.getDrawable(R.drawable.ftf_drawable_bg_label_unselected)
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.ftf_color_white))
                textView.background =
                    context.getDrawable(R.drawable.ftf_drawable_bg_label_selected)
            }

            textView.gravity = Gravity.CENTER
            textView.textSize = 14f

            textView.setPadding(
                TalviVexCommon.dpToPx(5f),
                0,
                TalviVexCommon.dpToPx(5f),
                0
            )
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setSingleLine()
            textView.maxWidth = 6
            // The click captures the label index and this TextView so that onLabelClick can
            // restyle it at once.
            textView.setOnClickListener {
                onLabelClick(category, i, textView, it)
            }

            child.addView(textView, layoutParams)

            linearLayout?.addView(child, layoutParamsItem)
            // A row is attached once it has three cells or holds the last label. With 7 labels,
            // rows are attached at indexes 2, 5 and 6.
            if (i % 3 == 2 || i == category.labelVoList.size - 1) {
                holder.contentLayout.addView(
                    linearLayout,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    /**
     * The "more" item has no data to bind and only forwards its taps.
     */
    fun bindMore(holder: ContainerViewHolder, position: Int) {
        holder.containerLayout.setOnClickListener {
            onMoreClick(it)
        }
    }

    /**
     * Toggles one label. A label already selected is removed. If the empty id is selected, it is
     * replaced by the tapped label alone. A label with the empty id and the matching fixed name
     * clears every other selection and is then selected on its own. Any other label is added to
     * the selection.
     */
    private fun onLabelClick(category: CategoryVo, position: Int, labelView: TextView, view: View) {
        val labelVO = category.labelVoList[position]
        if (selectedLabelIds.contains(labelVO.labelId)) {
            selectedLabelIds.remove(labelVO.labelId)
            labelView.setTextColor(ContextCompat.getColor(context, R.color.ftf_color_333333))
            labelView.background =
                context.getDrawable(R.drawable.ftf_drawable_bg_label_unselected)
            notifyDataSetChanged()
        } else if (selectedLabelIds.contains("")) {
            selectedLabelIds.clear()
            selectedLabelIds.add(labelVO.labelId)
            labelView.setTextColor(ContextCompat.getColor(context, R.color.ftf_color_white))
            labelView.background =
                context.getDrawable(R.drawable.ftf_drawable_bg_label_selected)
            notifyDataSetChanged()
        } else {
            if (labelVO.labelId == "" && labelVO.labelName == "无标签") {
                selectedLabelIds.clear()
                selectedLabelIds.add(labelVO.labelId)
                labelView.setTextColor(ContextCompat.getColor(context, R.color.ftf_color_white))
                labelView.background =
                    context.getDrawable(R.drawable.ftf_drawable_bg_label_selected)
                notifyDataSetChanged()
            } else {
                selectedLabelIds.add(labelVO.labelId)
                labelView.setTextColor(ContextCompat.getColor(context, R.color.ftf_color_white))
                labelView.background =
                    context.getDrawable(R.drawable.ftf_drawable_bg_label_selected)
                notifyDataSetChanged()
            }
        }
        // Sends code 7 with no data after every label tap. The receiver is expected to read
        // getSelectedLabelIds.
        selectionReceiver?.send(7, null)
    }

    private fun onMoreClick(view: View) {
        // Sends code 6 with no data when the "more" item is tapped.
        selectionReceiver?.send(6, null)
    }

    /**
     * Copies the given ids into the list, so later changes to the argument do not affect the
     * adapter.
     */
    fun setSelectedLabelIds(selectedLabelIds: List<String>) {
        this.selectedLabelIds.clear()
        this.selectedLabelIds.addAll(selectedLabelIds)
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        // One extra position is used for the "more" item only when hasOverflow is set.
        return if (hasOverflow) showCategories.size + 1 else showCategories.size
    }

    /**
     * Positions past the shown categories can only be the single "more" item.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < showCategories.size) {
            0
        } else {
            1
        }
    }

    /**
     * Returns the same list the adapter keeps changing, not a snapshot.
     */
    fun getSelectedLabelIds(): List<String> {
        return selectedLabelIds
    }

    fun clearSelection() {
        this.selectedLabelIds.clear()
        notifyDataSetChanged()
    }

    /**
     * A null receiver turns off tap reporting, because both send calls use safe calls.
     */
    fun setSelectionReceiver(receiver: ResultReceiver?) {
        this.selectionReceiver = receiver
    }
}
