/*
 * Shows web media from the fragment arguments in a horizontal pager and lets the user pick images
 * and videos, each type with its own limit. onCreate loads the arguments into mediaList and
 * selected. onCreateViewTwin binds the views, and initView connects the pager to mediaList and a
 * thumbnail strip to selected. A tap on a page toggles that item; this updates its LiveData flag,
 * refreshes selected and the strip, updates the Done label and scrolls the strip to the current
 * item. A tap on a thumbnail moves the pager to it. Done turns selected into WebMedia objects,
 * sends them through the callback receiver and closes the page.
 */
package com.valdanor.kuaituantuan.web.ant

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.UiThread
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui2.DisplayAdapter
import bigimage.ImageLoaderHolder
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.annotation.Route
import com.github.piasy.biv.loader.glide.GlideImageLoader
import params.TagParams
import viewbinding2.PagerFrameBinding

/**
 * Reads the arguments media_list, primary_index, max_select_image, max_select_video and callback.
 */
@Route("web_media_preview_page")
class WebMediaPreviewFragmentV2 : BaseFragment() {

    /**
     * Taken from the "callback" argument; when it is null, Done closes the page without sending
     * anything.
     */
    private var mCallback: ResultReceiver? = null
    /**
     * Holds only the entries with non-empty URLs, in input order; pager positions index into it.
     */
    private val mediaList = ArrayList<WebMediaItem>()
    /**
     * Feeds the thumbnail strip. Each new selection rebuilds it in mediaList order, so the strip
     * follows pager order, not tap order.
     */
    private val selected = ArrayList<WebMediaItem>()

    private var primaryIndex: Int = 0

    /**
     * 最多可选的图片数量
     */
    private var maxImage = Int.MAX_VALUE

    /**
     * 最多可选的视频数量
     */
    private var maxVideo = Int.MAX_VALUE

    /**
     * Set in onCreateViewTwin; the helpers that read it do nothing while it is null.
     */
    private var mBinding: PagerFrameBinding? = null

    private lateinit var mAdapter: PreviewAdapter
    private var mSelAdapter: SelectedAdapter? = null

    /**
     * Without arguments the lists stay empty and the limits keep Int.MAX_VALUE, which means no
     * limit.
     */
    private fun initData() {
        val args = arguments ?: return

        // Entries with a null or empty url are dropped. primary_index is mapped onto this
        // filtered list, so it still names the entry the caller chose.
        val pIndex = args.getInt("primary_index", 0)
        // Remains -1 when primary_index is beyond the input list.
        var mappedIndex = -1
        val ml = args.getParcelableArrayList<WebMedia>("media_list")
        ml?.forEachIndexed { index, it ->
            if (index == pIndex) mappedIndex = mediaList.size
            if (it.url.isNullOrEmpty()) return@forEachIndexed
            // Type 1 marks a video and 0 an image; the input flag seeds the MutableLiveData.
            val item = WebMediaItem(it.url, if (it.isVideo) 1 else 0, null, MutableLiveData(it.selected))
            mediaList.add(item)
            if (it.selected) {
                selected.add(item)
            }
        }

        // Falls back to 0 when nothing valid was found. For [a, b, ""] with primary_index 2,
        // mappedIndex is 2, which equals the size, so the pager opens at 0.
        primaryIndex = if (mappedIndex >= 0 && mappedIndex < mediaList.size) mappedIndex else 0
        // 最多可选的图片数量
        maxImage = args.getInt("max_select_image", Int.MAX_VALUE)
        // 最多可选的视频数量
        maxVideo = args.getInt("max_select_video", Int.MAX_VALUE)

        mCallback = args.getParcelable("callback")
    }

    private fun initView(binding: PagerFrameBinding) {
        binding.imageView.setOnClickListener {
            // The close button and Done both use ClickThrottle, so a rapid second tap is ignored.
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            performBackPress()
        }
        mAdapter = PreviewAdapter().apply {
            setLifecycleOwner(this@WebMediaPreviewFragmentV2)
            setOnClickListener {
                // A tap on a pager page toggles selection of that page's item.
                tryToggleSelection(it)
            }
            refreshData(mediaList)
        }
        binding.viewPager.adapter = mAdapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Moves the strip highlight and scroll to the new page.
                tryUpdateSelectionPosition()
            }
        })

        if (mediaList.isNotEmpty()) {
            PLog.d(TAG, "set primary index $primaryIndex")
            // Posted so the jump runs on a later main-thread message, after the adapter set above
            // is attached; false means no scroll animation.
            binding.viewPager.post {
                binding.viewPager.setCurrentItem(primaryIndex, false)
            }
        }

        mSelAdapter = SelectedAdapter()
        binding.recyclerView.adapter = mSelAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(requireContext(), RecyclerView.HORIZONTAL).also {
                // Puts a 12dp by 12dp ColorBlockDrawable gap between thumbnails.
                it.setDrawable(ColorBlockDrawable(DisplayAdapter.dpToPx(12f), DisplayAdapter.dpToPx(12f)))
            }
        )
        binding.textView.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            val ml = arrayListOf<WebMedia>()
            selected.forEach {
                WebMedia().apply {
                    url = it.url
                    isVideo = it.type == 1
                    selected = true
                }.also {
                    ml.add(it)
                }
            }
            // Sends result code 0 with key "media_list"; the list may be empty, and every entry is
            // marked selected.
            mCallback?.send(0, bundleOf("media_list" to ml))
            finish()
        }
        // Sets the first label, so preselected items already show in the count.
        updateSelectBtn()
    }

    /**
     * Compares by equality with the item at the pager's current position; it returns false without
     * a binding or when that position is outside mediaList.
     */
    private fun isCurrentPageData(data: WebMediaItem): Boolean {
        val binding = mBinding ?: return false
        val index = binding.viewPager.currentItem
        return mediaList.let {
            if (it.size > index) {
                it[index] == data
            } else {
                false
            }
        }
    }

    private fun onSelectionClick(selected: WebMediaItem) {
        val binding = mBinding ?: return
        // An item that is no longer in mediaList is ignored.
        val index = mediaList.indexOf(selected)
        if (index < 0) return
        // The jump fires onPageSelected, which refreshes the strip highlight.
        binding.viewPager.setCurrentItem(index, false)
    }

    @UiThread
    private fun tryToggleSelection(selection: WebMediaItem) {
        if (selection.selected.value == true) {
            // 取消选择
            selection.selected.value = false
            val index = this.selected.indexOf(selection)
            if (index >= 0) {
                this.selected.removeAt(index)
                mSelAdapter?.notifyItemRemoved(index)
            }
        } else {
            // 选择
            if (selection.type == 0) {
                // 图片
                val imgCount = this.selected.count { it.type == 0 }
                if (imgCount >= maxImage) {
                    ToastUtils.showToastMessage("最多选择${maxImage}张图片")
                    return
                }
                selection.selected.value = true
                // Rebuilding from mediaList, instead of appending, keeps the strip in pager order;
                // positions may shift, so the whole strip is refreshed.
                this.selected.clear()
                mediaList.forEach {
                    if (it.selected.value == true) {
                        this.selected.add(it)
                    }
                }
                mSelAdapter?.notifyDataSetChanged()
            } else if (selection.type == 1) {
                val videoCount = this.selected.count { it.type == 1 }
                if (videoCount >= maxVideo) {
                    ToastUtils.showToastMessage("最多选择${maxVideo}个视频")
                    return
                }
                selection.selected.value = true
                this.selected.clear()
                mediaList.forEach {
                    if (it.selected.value == true) {
                        this.selected.add(it)
                    }
                }
                mSelAdapter?.notifyDataSetChanged()
            }
        }
        updateSelectBtn()
        tryUpdateSelectionPosition()
    }

    @UiThread
    private fun tryUpdateSelectionPosition() {
        val binding = mBinding ?: return
        val index = binding.viewPager.currentItem
        val currentData = mediaList[index]
        if (currentData.selected.value != true) return

        val currentPosition = selected.indexOf(currentData) // 获取data所在的位置
        if (currentPosition < 0) {
            PLog.e(TAG, "error position $currentPosition, selected data $currentData not in selected list")
            return
        }

        // Returns null when that strip position is not laid out, for example when it is scrolled
        // off-screen.
        val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(currentPosition)
        if (viewHolder == null) {
            // 之前被选位置并不在屏幕上，直接刷新下后，定位至正确的位置
            mSelAdapter?.notifyDataSetChanged()
            PLog.d(TAG, "locate to position $currentPosition")
            binding.recyclerView.scrollToPosition(currentPosition)
        } else {
            // holder not null, 刷新selected的状态，未完全显示时定位至该位置
            val layoutManager = binding.recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // 判断是否均完全显示
                val isFullyVisible = layoutManager.isViewPartiallyVisible(viewHolder.itemView, true, false)
                // A full refresh re-runs isCurrentPageData, so the highlight moves to the current
                // item.
                mSelAdapter?.notifyDataSetChanged()
                if (!isFullyVisible) {
                    binding.recyclerView.scrollToPosition(currentPosition)
                }
            }
        }
    }

    private fun updateSelectBtn() {
        val binding = mBinding ?: return
        // For example, two picks show "完成(2)" and none show "完成".
        binding.textView.text = if (selected.isEmpty()) "完成" else "完成(${selected.size})"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The image loader is installed before initData and any view; onDestroy cancels its
        // pending loads.
        ImageLoaderHolder.init(GlideImageLoader.with(AppContextHolder.getContext()))
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A failure while cancelling is logged and swallowed, so teardown continues.
        try {
            ImageLoaderHolder.getLoader()?.cancelAll()
        } catch (e: Exception) {
            WebMediaPreviewViewHelper.logException("Exception", "ignore exception", e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebMediaPreviewViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewTwin(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PagerFrameBinding.inflate(inflater, container, false).apply {
            // mBinding is assigned before initView, so helpers called during setup, such as
            // updateSelectBtn, already see it.
            mBinding = this
            initView(this)
        }.root
    }

    override fun swipeEnabled(): Boolean {
        return false
    }

    override fun useToolbar(): Boolean {
        return false
    }

    /**
     * Creates a 64dp square, center-cropped thumbnail with selection_foreground drawn on top.
     */
    private inner class MediaViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        AppCompatImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                DisplayAdapter.dpToPx(64f), DisplayAdapter.dpToPx(64f)
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            foreground = AppCompatResources.getDrawable(context, WebAntDrawables.selection_foreground)
        }
    ) {

        private val imageView = itemView as ImageView

        private fun onItemClick(data: WebMediaItem, view: View) {
            onSelectionClick(data)
        }

        // Images load straight from the URL; videos load through TagParams with the fragment as
        // the Glide scope. chosen marks the thumbnail of the current page.
        fun bind(data: WebMediaItem, chosen: Boolean) {
            if (data.type == 0) {
                GlideUtils.with(imageView.context).load(data.url).centerCrop().into(imageView)
            } else {
                GlideUtils.with(this@WebMediaPreviewFragmentV2).load(TagParams(data.url, null)).into(imageView)
            }
            this.imageView.isSelected = chosen
            imageView.setOnClickListener { onItemClick(data, it) }
        }
    }

    /**
     * Reads selected directly, so any change to that list must be followed by a notify call.
     */
    private inner class SelectedAdapter : RecyclerView.Adapter<MediaViewHolder>() {

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val data = selected[position]
            holder.bind(data, isCurrentPageData(data))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            return MediaViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return selected.size
        }
    }

    companion object {
        const val TAG = "WebMediaPreviewFragmentV2"
        const val WEB_MEDIA_PREVIEW_COLLECTION = "web_media_preview"
    }
}
