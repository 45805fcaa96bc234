/*
 * Renders the full-width header row above the web ant image grid: a filter switch and a select-all
 * control whose text and icon follow an ImageTitleState. setTitleData stores the state and
 * observes its selected items and its filter state. Either change goes into refreshTitle, which
 * reads these values and also maxSelectableCount and redraws the row. maxSelectableCount is not
 * observed here, so a change to it alone appears only on the next selection or filter change. Taps
 * are passed through ClickThrottle and reported with trackEvent, carrying the value the tap asks
 * for.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.web.ant.ImageTitleState
import com.valdanor.kuaituantuan.web.ant.ResourceIds
import com.valdanor.kuaituantuan.web.ant.StringRes
import com.valdanor.kuaituantuan.web.ant.WebAntSelectionImgItem
import com.valdanor.kuaituantuan.widget.list.ItemHolder
import com.valdanor.kuaituantuan.widget.list.expressive.ASpanItem
import databinding.WebAntSelectImgTitleBinding
import listholder.BaseItemHolder
import decoration.HolderCallbacks
import screen.ScreenUtil

@ItemHolder(
    type = 20497,
    collectionTag = "ktt_default",
    viewInterface = WebAntSelectionImgTitleViewHolder::class
)
@ASpanItem(spanDivisor = 1)
class WebAntSelectImgTitleItemHolder(
    root: ViewGroup,
    private val viewType: Int
) : BaseItemHolder<WebAntSelectImgTitleBinding>(
    binding = WebAntSelectImgTitleBinding.inflate(
        LayoutInflater.from(root.context),
        root, false
    )
), WebAntSelectionImgTitleViewHolder, HolderCallbacks {
    /**
     * Only the top gets spacing, 12 dp.
     */
    private val mPaddingTop = ScreenUtil.dip2px(12f)

    private var mData: ImageTitleState? = null

    init {
        binding.swWebSelectionImgTitleFilter.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            // Sends whatever isChecked reads at the time of the click. refreshTitle later sets the
            // switch from filterState, so the model's value decides what is shown.
            trackEvent(it, ResourceIds.imageFilterSwitch, binding.swWebSelectionImgTitleFilter.isChecked)
        }
        // Starts activated so the icon looks enabled before any data arrives. refreshTitle then
        // sets it from maxSelectableCount.
        binding.ivWebSelectionImgTitleSelectIcon.isActivated = true
        binding.tvWebSelectionImgTitleSelectText.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            // Tapping the text sends the icon's view and the inverse of the icon's selected flag,
            // the same event as tapping the icon.
            trackEvent(
                binding.ivWebSelectionImgTitleSelectIcon,
                ResourceIds.selectAllImages,
                !binding.ivWebSelectionImgTitleSelectIcon.isSelected
            )
        }
        binding.ivWebSelectionImgTitleSelectIcon.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            trackEvent(
                it,
                ResourceIds.selectAllImages,
                !binding.ivWebSelectionImgTitleSelectIcon.isSelected
            )
        }
    }

    override fun setTitleData(data: ImageTitleState?) {
        mData = data
        // The local copy shadows the field. A null state leaves the field null and registers no
        // observers, and refreshTitle then returns early.
        val mData =
            mData ?: return

        mData.selectedItems().observe(this, Observer {
            onSelectionChange(it)
        })
        mData.filterState().observe(this, Observer {
            onFilterStateChange(it)
        })
    }

    override fun getItemOffsets(
        outRect: Rect,
        currentPosition: Int,
        spanCount: Int,
        spanSize: Int,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.top = mPaddingTop
    }


    private fun onFilterStateChange(isFilter: Boolean?) {
        refreshTitle()
    }

    private fun onSelectionChange(items: List<WebAntSelectionImgItem>?) {
        refreshTitle()
    }

    private fun refreshTitle() {
        val data = mData ?: return
        binding.swWebSelectionImgTitleFilter.isChecked = data.filterState().value ?: false
        val maxSurplusImageCount = data.maxSelectableCount().value
        // A null or zero maximum means nothing can be selected, so the icon is neither selected
        // nor activated.
        if (maxSurplusImageCount == null || maxSurplusImageCount == 0) {
            binding.tvWebSelectionImgTitleSelectText.setText(StringRes.noSelectableImage)
            binding.ivWebSelectionImgTitleSelectIcon.isSelected = false
            binding.ivWebSelectionImgTitleSelectIcon.isActivated = false
        } else {
            binding.ivWebSelectionImgTitleSelectIcon.isActivated = true
            val datas = data.selectedItems().value
            if (datas.isNullOrEmpty()) {
                binding.tvWebSelectionImgTitleSelectText.text =
                    "全选" + if (maxSurplusImageCount <= 20)
                        maxSurplusImageCount
                    else {
                        20
                    } + "张图片"
                binding.ivWebSelectionImgTitleSelectIcon.isSelected = false
            } else {
                // Shows the real number selected with no cap, so 3 selected items show 3.
                data.selectedItems().value?.let {
                    binding.tvWebSelectionImgTitleSelectText.text = "已选${it.size}张图片"
                }
                binding.ivWebSelectionImgTitleSelectIcon.isSelected = true
            }
        }

    }
}
