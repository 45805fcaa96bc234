/*
 * Shows one selectable video as a list cell. bind loads the cover through Glide from the video's
 * path and id, writes its number, and observes the item's checked and selected values to redraw
 * the check box and mask. Taps on the cell and on its check box go to the listeners passed to the
 * two setters. getItemOffsets gives every cell the same small inset on all sides.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.web.ant.Dimens
import com.valdanor.kuaituantuan.web.ant.WebAntSelectionVideoItem
import com.valdanor.kuaituantuan.widget.list.ItemHolder
import com.valdanor.kuaituantuan.widget.list.expressive.ASpanItem
import thumbnail.VideoThumbnailModel
import databinding.ItemWebAntSelectVideoBinding
import listholder.BaseItemHolder
import listholder.ItemListener
import decoration.ItemDecorated
import screen.ScreenUtil
import appcontext.AppContext

@ItemHolder(
    collectionTag = "ktt_default",
    type = 20500,
    viewInterface = WebAntSelectionVideoViewHolder::class,
)
@ASpanItem(spanDivisor = 4)
class WebAntSelectVideoItemHolder(
    root: ViewGroup,
    @JvmField
    val itemType: Int,
) : BaseItemHolder<ItemWebAntSelectVideoBinding>(
    ItemWebAntSelectVideoBinding.inflate(
        LayoutInflater.from(root.context),
        root,
        false
    )
),
    WebAntSelectionVideoViewHolder,
    ItemDecorated {
    /**
     * Replaced by setOnItemClickListener; while null, cell taps reach no one.
     */
    private var itemClickListener: ItemListener? = null
    private var checkClickListener: ItemListener? = null

    /**
     * One dp converted to pixels once at construction and reused for all four sides in
     * getItemOffsets.
     */
    private val spacing: Int

    init {
        // A tap that ClickThrottle flags as too fast is dropped; with no listener set, a tap does
        // nothing.
        binding.root.setOnClickListener { view: View ->
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            itemClickListener?.onClick(this, view)
        }
        binding.checkBox.setOnClickListener { view: View ->
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            checkClickListener?.onClick(this, view)
        }

        spacing = ScreenUtil.dp2px(1f)
    }

    /**
     * Both observers call updateSelectionState, which reads both values, so a change to either one
     * redraws the check box and the mask together.
     */
    override fun bind(data: WebAntSelectionVideoItem) {
        data.checked()
            .observe(this) { updateSelectionState(data) }
        data.selected()
            .observe(this) { updateSelectionState(data) }

        Glide.with(binding.cover.context)
            .load(VideoThumbnailModel(data.videoPath(), data.videoId()))
            .into(binding.cover)
        // The number is shown as plain text, for example 3 shows as "3".
        binding.numberText.setText(data.number().toString())
    }

    override fun setOnItemClickListener(listener: ItemListener?) {
        this.itemClickListener = listener
    }

    override fun recycle() {
        super.recycle()
        // Clears the number so a reused cell does not show the previous item's text before its
        // next bind.
        binding.numberText.text = null
    }

    override fun setOnCheckClickListener(listener: ItemListener?) {
        this.checkClickListener = listener
    }

    override fun getItemOffsets(
        outRect: Rect,
        position: Int,
        itemCount: Int,
        adapterPosition: Int,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Sets left, top, right and bottom to the same spacing, so with 1dp per side two
        // neighbouring cells end up 2dp apart.
        outRect[spacing, spacing, spacing] = spacing
    }

    private fun updateSelectionState(item: WebAntSelectionVideoItem) {
        // Only an explicit true checks the box; null or false leaves it unchecked.
        binding.checkBox.isChecked = item.checked().value == true
        // Overlay a mask unless the video is selected or checked
        if (item.selected().value == true || item.checked().value == true) {
            binding.root.foreground = null
        } else {
            // The mask drawable is looked up again on every update that leaves the video
            // unselected, using the application context.
            binding.root.foreground = o.a_2.d(AppContext.get(), Dimens.videoMask)
        }
    }
}
