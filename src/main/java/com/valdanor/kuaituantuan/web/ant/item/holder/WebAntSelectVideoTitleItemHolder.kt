/*
 * Renders the header above the video grid, showing how many videos are selected, with a select-all
 * check box. bindViewModel keeps the state and observes its selected-item list, and each change
 * reruns refreshTitle. refreshTitle shows the default title and an unchecked box when there is no
 * state or no selection, and otherwise shows the count with the box checked. Clicks on the box are
 * passed on through dispatchClick together with the box's checked state.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.web.ant.StringRes
import com.valdanor.kuaituantuan.web.ant.ViewIds
import com.valdanor.kuaituantuan.web.ant.VideoTitleState
import com.valdanor.kuaituantuan.web.ant.WebAntSelectionVideoItem
import com.valdanor.kuaituantuan.widget.list.ItemHolder
import com.valdanor.kuaituantuan.widget.list.expressive.ASpanItem
import databinding.ItemWebAntSelectVideoTitleBinding
import listholder.BaseItemHolder
import decoration.ItemDecorated
import screen.ScreenUtil

@ItemHolder(
    collectionTag = "ktt_default",
    type = 20499,
    viewInterface = WebAntSelectVideoTitleViewHolder::class,
)
@ASpanItem(spanDivisor = 1)
class WebAntSelectVideoTitleItemHolder(
    root: ViewGroup,
    @JvmField
    val itemType: Int,
) : BaseItemHolder<ItemWebAntSelectVideoTitleBinding>(
    ItemWebAntSelectVideoTitleBinding.inflate(
        LayoutInflater.from(root.context),
        root,
        false
    )
),
    WebAntSelectVideoTitleViewHolder,
    ItemDecorated {
    /**
     * Read again by refreshTitle on every selection change; while null the default title is shown.
     */
    private var viewModel: VideoTitleState? = null

    init {
        binding.checkBox.isActivated = true
        // On a click the check box has already toggled, so the state passed on is the new one.
        binding.checkBox.setOnClickListener { view: View ->
            dispatchClick(
                view,
                ViewIds.selectAllCheckBox,
                binding.checkBox.isChecked
            )
        }
    }

    override fun bindViewModel(vm: VideoTitleState?) {
        viewModel = vm
        // A null model is stored but the title is not redrawn, so the last text stays until the
        // next bind.
        if (vm == null) {
            return
        }

        // Draws from the current value right away, before any change is observed.
        refreshTitle()
        vm.selectedItems().observe(this, ::onSelectChange)
    }

    override fun getItemOffsets(
        outRect: Rect,
        position: Int,
        itemCount: Int,
        adapterPosition: Int,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Only the top gets 12dp; the other sides stay as passed in.
        outRect.top = ScreenUtil.dp2px(12f)
    }


    /**
     * The emitted list is not used; refreshTitle reads the list again through viewModel.
     */
    private fun onSelectChange(selectedItems: List<WebAntSelectionVideoItem>?) {
        refreshTitle()
    }

    private fun showEmptyState() {
        binding.titleText.setText(StringRes.selectVideoTitle)
        binding.checkBox.isChecked = false
    }

    private fun refreshTitle() {
        val value = viewModel
        if (value == null) {
            showEmptyState()
            return
        }
        val selectedItems = value.selectedItems().value
        // A null list and an empty list are both treated as nothing selected.
        if (selectedItems.isNullOrEmpty()) {
            showEmptyState()
            return
        }
        value.selectedItems().value?.size?.let {
            // The count goes into a fixed Chinese text, for example 3 selected items give
            // "已选3个视频".
            binding.titleText.text = "已选${it}个视频"
        }
        // Any selection at all checks the box, whether or not every video is selected.
        binding.checkBox.isChecked = true
    }
}
