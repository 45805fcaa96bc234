/*
 * Shows a list of categories, each as a row with its name and its labels laid out three to a line
 * as tappable tags, and tracks which label ids the user has chosen. setCategories and
 * setChosenLabelIds replace the adapter's data and redraw every row. onBindViewHolder rebuilds
 * each row's tags on every bind and colours each tag by whether its id is in the chosen list. A
 * tag tap edits that shared chosen list, redraws all rows and reports the new count through the
 * callback, and getChosenLabels hands back that same list.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.service.CategoryVo
import compat.ColorCompat
import app.util.bundle.createBundle
import callback.ResultCallback

class CategoryTagAdapter(private val context: Context, private val callback: ResultCallback<Bundle>?) :
    RecyclerView.Adapter<CategoryTagAdapter.CategoryViewHolder>() {
    /**
     * Positions in this list are adapter positions; setCategories replaces the whole list at once.
     */
    private val categoryList = ArrayList<CategoryVo>()
    /**
     * The chosen ids are shared by all categories, so a label id that appears in two categories is
     * chosen or cleared in both at once; remove drops only the first match.
     */
    private val chosenLabelIds = ArrayList<String>()

    /**
     * setChosenLabelIds and clearChosenLabels send no callback; both redraw every row so that the
     * tag colours follow the new list.
     */
    fun setChosenLabelIds(list: List<String>) {
        chosenLabelIds.clear()
        chosenLabelIds.addAll(list)
        notifyDataSetChanged()
    }

    fun clearChosenLabels() {
        chosenLabelIds.clear()
        notifyDataSetChanged()
    }

    fun setCategories(list: List<CategoryVo>) {
        categoryList.clear()
        categoryList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_category_tag_item, parent, false),
        )
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    /**
     * Each bind removes the tags built last time and creates new views, so a recycled holder never
     * shows another category's tags. The visibility of tagsContainer is not set here, so it keeps
     * whatever the toggle last set on this holder.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.secondaryContainer.visibility = View.GONE
        holder.toggleArea.visibility = View.VISIBLE
        val category = categoryList[position]
        holder.nameView.text = category.categoryName
        holder.tagsContainer.removeAllViews()
        // A width of 0 with weight 1 splits a row into equal cells. Because weightSum is 3, a
        // short last row keeps cells one third wide instead of stretching them.
        val linearParams = LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT,
            1f,
        )

        // This one params object is reused by every tag in this bind: full cell width, a fixed
        // height and equal margins, all from dpToPx.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            TalviVexCommon.dpToPx(34f),
        )
        layoutParams.setMargins(
            TalviVexCommon.dpToPx(5f),
            TalviVexCommon.dpToPx(5f),
            TalviVexCommon.dpToPx(5f),
            TalviVexCommon.dpToPx(5f),
        )

        var tempLinearLayout: LinearLayout? = null
        // For example, 7 labels start new rows at indices 0, 3 and 6, and those rows are attached
        // after indices 2, 5 and 6, giving rows of 3, 3 and 1 tags. An empty label list adds no
        // rows.
        for (index in category.labelVoList.indices) {
            if (index % 3 == 0) {
                tempLinearLayout = LinearLayout(context)
                tempLinearLayout.orientation = LinearLayout.HORIZONTAL
                tempLinearLayout.weightSum = 3f
            }


            val relativeLayout = RelativeLayout(context)
            val tagText = TextView(context)
            tagText.text = category.labelVoList[index].labelName
            // The tag's colour and background come from the chosen list at bind time.
            if (!chosenLabelIds.contains(category.labelVoList[index].labelId)) {
                tagText.setTextColor(ColorCompat.getColor(context, R.color.c_803370FA))
                tagText.background = context.getDrawable(R.drawable.feeds_flow_bg_tag_color_normal)
            } else {
                tagText.setTextColor(ColorCompat.getColor(context, R.color.c_3370FA))
                tagText.background = context.getDrawable(R.drawable.feeds_flow_bg_tag_color_selected)
            }
            tagText.gravity = Gravity.CENTER
            tagText.textSize = 14f
            tagText.setPadding(TalviVexCommon.dpToPx(5f), 0, TalviVexCommon.dpToPx(5f), 0)

            tagText.ellipsize = TextUtils.TruncateAt.END
            tagText.setSingleLine()
            tagText.maxWidth = 6
            // The listener captures this index and category, so it acts on the label bound here.
            // Every branch changes chosenLabelIds and then calls notifyDataSetChanged, so all rows
            // rebind with fresh colours; the direct recolouring only shows until that rebind.
            tagText.setOnClickListener {
                if (chosenLabelIds.contains(category.labelVoList[index].labelId)) {
                    chosenLabelIds.remove(category.labelVoList[index].labelId)
                    tagText.setTextColor(ColorCompat.getColor(context, R.color.c_803370FA))
                    tagText.background =
                        context.getDrawable(R.drawable.feeds_flow_bg_tag_color_normal)
                    notifyDataSetChanged()
                } else {
                    // a chosen empty label id is replaced by the newly chosen label
                    if (chosenLabelIds.contains("")) {
                        chosenLabelIds.clear()
                        chosenLabelIds.add(category.labelVoList[index].labelId)
                        tagText.setTextColor(ColorCompat.getColor(context, R.color.c_3370FA))
                        tagText.background =
                            context.getDrawable(R.drawable.feeds_flow_bg_tag_color_selected)
                        notifyDataSetChanged()
                    } else {
                        // If the tapped label has an empty id and its name equals this literal,
                        // every other choice is cleared first, so that label ends up as the only
                        // one chosen.
                        if (category.labelVoList[index].labelId == "" && category.labelVoList[index].labelName == "无标签") {
                            chosenLabelIds.clear()
                            chosenLabelIds.add(category.labelVoList[index].labelId)
                            tagText.setTextColor(ColorCompat.getColor(context, R.color.c_3370FA))
                            tagText.background =
                                context.getDrawable(R.drawable.feeds_flow_bg_tag_color_selected)
                            notifyDataSetChanged()
                        } else {
                            // Otherwise the id joins the existing choices, so several labels from
                            // different categories can be chosen together.
                            chosenLabelIds.add(category.labelVoList[index].labelId)
                            tagText.setTextColor(ColorCompat.getColor(context, R.color.c_3370FA))
                            tagText.background =
                                context.getDrawable(R.drawable.feeds_flow_bg_tag_color_selected)
                            notifyDataSetChanged()
                        }
                    }
                }

                // The count sent is the list size after the change. For example, with 2 labels
                // chosen, tapping a third unchosen ordinary label sends 3. The code 7 is passed as
                // it stands.
                callback?.onResult(
                    7,
                    createBundle(Pair("CHOSEN_LABELS_NUM", chosenLabelIds.size)),
                )
            }
            relativeLayout.addView(tagText, layoutParams)
            tempLinearLayout?.addView(relativeLayout, linearParams)

            // A row is attached once it holds three tags or when the last label is reached, so a
            // partly filled row is still shown.
            if (index % 3 == 2 || index == category.labelVoList.size - 1) {
                holder.tagsContainer.addView(
                    tempLinearLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
            }
            // Tapping the toggle flips tagsContainer between shown and hidden and swaps the text
            // and icon to match. The listener is assigned again on each pass of the loop, and the
            // one assigned last is the one that stays.
            holder.toggleArea.setOnClickListener {
                if (holder.tagsContainer.visibility == View.VISIBLE) {
                    holder.toggleText.text = context.getString(R.string.feeds_flow_toggle_open_list)
                    holder.toggleIcon.setImageDrawable(context.getDrawable(R.drawable.feeds_flow_tag_spread))
                    holder.tagsContainer.visibility = View.GONE
                } else {
                    holder.toggleText.text =
                        context.getString(R.string.feeds_flow_toggle_close_list)
                    holder.toggleIcon.setImageDrawable(context.getDrawable(R.drawable.feeds_flow_tag_shrink))
                    holder.tagsContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * This returns the adapter's own list rather than a copy, so later taps show through it.
     */
    fun getChosenLabels(): List<String> {
        return chosenLabelIds
    }

    /**
     * Looks up the row's views once per holder; every bind hides secondaryContainer and shows
     * toggleArea.
     */
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.category_name)
        val tagsContainer: LinearLayout = itemView.findViewById(R.id.tags_container)
        val secondaryContainer: LinearLayout = itemView.findViewById(R.id.secondary_container)
        val toggleArea: LinearLayout = itemView.findViewById(R.id.toggle_area)
        val toggleText: TextView = itemView.findViewById(R.id.toggle_text)
        val toggleIcon: ImageView = itemView.findViewById(R.id.toggle_icon)
    }
}
