/*
 * Shows one row per TagSection, and each row passes that section's labels to a
 * PersonalTagRightGroup together with the uin and mode. openTagDetail finds the section's full
 * category through the view model by its categoryId. It sends that category and the uin to the
 * "label_detail_list" route. Sections split from the same category share a categoryId, so opening
 * any of them sends the same category.
 */
package com.valdanor.kuaituantuan.talvivex.tags

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.talvivex.LayoutRes2
import com.valdanor.kuaituantuan.talvivex.PersonalViewModel
import com.valdanor.kuaituantuan.talvivex.ViewIds
import com.valdanor.router.Router

class TagListAdapter(
    private val context: Context,
    private val viewModel: PersonalViewModel,
    private val tagList: List<TagSection>,
    private val personalCurUin: String,
    private val mode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    fun openTagDetail(position: Int) {
        val category = tagList[position]
        val bundle = Bundle()
        // position must be a valid index into tagList, or the lookup throws before any routing
        // happens.
        bundle.putSerializable("tags", viewModel.findCategory(category.categoryId))
        bundle.putString("FEEDS_MOMENT_POST_UIN", personalCurUin)
        Router.build("label_detail_list")
            .with(bundle).go(context)
    }


    class TagItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagGroup: PersonalTagRightGroup = itemView.findViewById(ViewIds.personal_tag_item_right)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever makes TagItemViewHolder, so this check always passes for
        // holders from this adapter.
        if (holder is TagItemViewHolder) {
            val category = tagList[position]
            Log.d("RightContentAdapter", "onBindViewHolder, category：${category}")
            holder.tagGroup.bindLabels(category.labels, personalCurUin, mode)

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(LayoutRes2.personal_tag_item_right, parent, false)

        return TagItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    override fun getItemViewType(position: Int): Int {
        // There is one row layout, so every position reports the same view type.
        return 1
    }

    companion object TagListCompanion
}
