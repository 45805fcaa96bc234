/*
 * Full-screen preview page that pages through web images and videos, lets the user pick some
 * within per-type limits, and returns the picks to the caller. initData reads the arguments in
 * onCreate into mediaList, selected, the limits and the callback. initView then feeds mediaList to
 * the ViewPager2 and selected to a horizontal thumbnail strip. Each MediaItem's liveData holds its
 * selection flag, and selected is rebuilt from those flags in mediaList order whenever an item is
 * added. Page changes and toggles both end in tryUpdateSelectionPosition, which redraws the strip
 * and scrolls the current page's thumbnail into view.
 */
package com.valdanor.kuaituantuan.web.ant

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.mars.xlog.PLog
import com.valdanor.im.thread.infra.Handlers
import com.valdanor.kuaituantuan.baseview.SpaceDrawable
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.annotation.Route
import videoframe.VideoFrameModel
import tasks.TaskManager
import setup.AppHelper
import databinding.WebMediaPreviewBinding
import listkit.DataDelegate
import listkit.ListAdapter
import screen.ScreenUtil
import appcontext.AppContext

@Route(value = "web_media_preview_page")
class WebMediaPreviewFragment : BaseFragment()
{
    companion object
    {
        const val TAG = "ktt.preview"
        const val WEB_MEDIA_PREVIEW_COLLECTION = "web_media_preview"
    }

    /**
     * Set in onCreateView just before initView runs; methods that need the views return early
     * while it is null.
     */
    private var mBinding: WebMediaPreviewBinding? = null
    private var mAdapter: ListAdapter? = null
    /**
     * Every kept entry in argument order; an index here equals a pager position.
     */
    private val mediaList = ArrayList<MediaItem>()
    /**
     * Selected subset shown in the thumbnail strip; an index here equals a strip adapter position.
     */
    private val selected = ArrayList<MediaItem>()
    private var mCallback: ResultReceiver? = null
    /**
     * Per-type pick limits, unlimited unless the arguments set max_select_image or
     * max_select_video.
     */
    private var maxImage = Integer.MAX_VALUE
    private var maxVideo = Integer.MAX_VALUE
    /**
     * Page shown first, as an index into mediaList after filtering.
     */
    private var primaryIndex = 0

    /**
     * Thumbnail cell of the strip, a 64dp square image view built in code; its foreground selector
     * reacts to isSelected.
     */
    inner class MediaViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(AppCompatImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ScreenUtil.dip2px(64f), ScreenUtil.dip2px(64f))
            scaleType = ImageView.ScaleType.CENTER_CROP
            foreground = ContextCompat.getDrawable(context, R.drawable.common_list_selector)
        })
    {
        val imageView: ImageView = itemView as ImageView

        fun bind(data: MediaItem, isSelected: Boolean)
        {
            // type 0 is an image, anything else is a video
            if (data.type == 0)
            {
                GlideUtils.with(imageView.context).load(data.url).centerCrop().into(imageView)
            }
            else
            {
                // Videos are loaded through a VideoFrameModel wrapping the url, with this fragment
                // as the Glide owner instead of the view's context.
                GlideUtils.with(this@WebMediaPreviewFragment)
                    .load(VideoFrameModel(data.url, null)).into(imageView)
            }
            // Highlighted only when this item is the page the pager currently shows.
            imageView.isSelected = isSelected
            // Tapping a thumbnail jumps the pager to that item and does not change its selection.
            imageView.setOnClickListener {
                onSelectionClick(data)
            }
        }
    }

    /**
     * Reads selected directly, so every change to that list must be followed by a notify call on
     * this adapter.
     */
    inner class SelectionAdapter : RecyclerView.Adapter<MediaViewHolder>()
    {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder
        {
            return MediaViewHolder(parent)
        }

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int)
        {
            val item = selected[position]
            val isSelected = isCurrentPageData(item)
            holder.bind(item, isSelected)
        }

        override fun getItemCount(): Int
        {
            return selected.size
        }
    }

    private var mSelAdapter: SelectionAdapter? = null

    private fun createDataDelegate(): DataDelegate
    {
        return MediaItemDelegate()
    }

    /**
     * Runs from onCreate, before onCreateView, so mediaList is filled by the time initView hands
     * it to the pager.
     */
    private fun initData()
    {
        val args = arguments
        if (args == null)
        {
            return
        }
        // Entries with a null or empty url are dropped. primary_index is mapped onto this
        // filtered list, so it still names the entry the caller chose.
        val requestedIndex = args.getInt("primary_index", 0)
        args.getParcelableArrayList<WebMedia>("media_list")?.let {
            it.forEachIndexed { index, web ->
                if (index == requestedIndex)
                {
                    // Recorded before the url check, so it counts the entries kept so far. With
                    // urls a, empty, c and primary_index 1, the empty entry is dropped but
                    // primaryIndex becomes 1, which points at c.
                    primaryIndex = mediaList.size
                }
                if (web.url.isNullOrEmpty())
                {
                    return@forEachIndexed
                }
                // type: 1 for a video, 0 for an image
                val item = MediaItem(
                    web.url,
                    if (web.isVideo) 1 else 0,
                    null,
                    MutableLiveData<Boolean>(web.selected)
                )
                mediaList.add(item)
                if (web.selected)
                {
                    // Pre-selected items enter selected in list order, the same order
                    // tryToggleSelection rebuilds.
                    selected.add(item)
                }
            }
        }
        // Covers a negative index, one past the end, or an empty list by falling back to the first
        // page.
        if (primaryIndex < 0 || primaryIndex >= mediaList.size)
        {
            primaryIndex = 0
        }
        args.getInt("max_select_image", Integer.MAX_VALUE).let {
            maxImage = it
        }
        args.getInt("max_select_video", Integer.MAX_VALUE).let {
            maxVideo = it
        }
        // May stay null, in which case the done button closes the page without sending anything.
        mCallback = args.getParcelable("callback")
    }

    private fun initView(binding: WebMediaPreviewBinding)
    {
        val self = this
        binding.backButton.setOnClickListener {
            // Both buttons ignore taps that ClickThrottle reports as rapid.
            if (ClickThrottle.isRapidClick())
            {
                return@setOnClickListener
            }
            performBackPress()
        }
        mAdapter = ListAdapter(
            viewLifecycleOwner,
            listOf(WEB_MEDIA_PREVIEW_COLLECTION),
            listOf(WEB_MEDIA_PREVIEW_COLLECTION),
            createDataDelegate(),
            Handlers.sharedHandler()
        )
        // mediaList is handed over only here; toggles change each item's liveData and never call
        // refreshData again.
        mAdapter!!.refreshData(mediaList)
        binding.viewPager.adapter = mAdapter
        // Keeps the strip's highlight and scroll in step with the page the user swipes to.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback()
        {
            override fun onPageSelected(position: Int)
            {
                super.onPageSelected(position)
                self.tryUpdateSelectionPosition()
            }
        })
        // Item views in the pager report taps here. Only the toggleSelection view with a MediaItem
        // payload has an effect.
        mAdapter!!.setOnEventListener { holder, view, viewId, position, data ->
            self.onHolderEvent(holder, view, viewId, position, data)
        }
        if (mediaList.isNotEmpty())
        {
            PLog.d(TAG, "set primary index $primaryIndex")
            // Posted so the jump runs later on the view's message queue instead of inside
            // onCreateView; false skips the smooth scroll.
            binding.viewPager.post {
                binding.viewPager.setCurrentItem(primaryIndex, false)
            }
        }
        mSelAdapter = SelectionAdapter()
        binding.selectedList.adapter = mSelAdapter
        binding.selectedList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.selectedList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL)
            .apply {
                // The 12dp SpaceDrawable leaves blank gaps between thumbnails.
                setDrawable(SpaceDrawable(ScreenUtil.dip2px(12f), ScreenUtil.dip2px(12f)))
            })
        binding.doneButton.setOnClickListener {
            if (ClickThrottle.isRapidClick())
            {
                return@setOnClickListener
            }
            // Rebuilt from selected in its current order; type 1 maps back to isVideo, and every
            // entry is marked selected.
            val medias = ArrayList<WebMedia>()
            selected.forEach {
                medias.add(WebMedia().apply {
                    url = it.url
                    isVideo = it.type == 1
                    selected = true
                })
            }
            // Result code 0 with the list under media_list; finish follows even when mCallback is
            // null.
            mCallback?.send(0, bundleOf("media_list" to medias))
            finish()
        }
        // mBinding is already assigned here, so the label starts with the count of pre-selected
        // items.
        updateSelectBtn()
    }

    /**
     * Compares by equality; returns false when the binding is gone or the pager position is past
     * the end of mediaList.
     */
    private fun isCurrentPageData(data: MediaItem): Boolean
    {
        val binding = mBinding ?: return false
        val currentPos = binding.viewPager.currentItem
        return mediaList.size > currentPos && mediaList[currentPos] == data
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val binding = WebMediaPreviewBinding.inflate(inflater, container, false)
        mBinding = binding
        initView(binding)
        return binding.root
    }

    private fun onHolderEvent(holder: BaseRecyclerViewHolder, view: View, @IdRes viewId: Int, position: Int, data: Any?)
    {
        if (viewId == R.id.toggleSelection && data is MediaItem)
        {
            tryToggleSelection(data)
        }
    }

    private fun onSelectionClick(item: MediaItem)
    {
        val binding = mBinding ?: return
        // indexOf returns the first equal entry; items not in mediaList are ignored.
        val pos = mediaList.indexOf(item)
        if (pos < 0)
        {
            return
        }
        binding.viewPager.setCurrentItem(pos, false)
    }

    @UiThread
    private fun tryToggleSelection(item: MediaItem)
    {
        // The item's liveData flag, not membership in selected, decides whether this is a select
        // or a deselect.
        val selValue = item.liveData.value
        if (selValue == true)
        {
            item.liveData.value = false
            // Deselecting removes only this entry and notifies a single removal, so the other
            // thumbnails stay in place.
            val idx = selected.indexOf(item)
            if (idx >= 0)
            {
                selected.removeAt(idx)
                mSelAdapter?.notifyItemRemoved(idx)
            }
        }
        else if (item.type == 0)
        {
            // Counts images already picked. With maxImage 3 and three images selected, count is 3,
            // the toast shows, and the method returns before the label or strip are touched.
            val count = selected.fold(0) { cnt, pos ->
                cnt + if (pos.type == 0) 1 else 0
            }
            if (count >= maxImage)
            {
                ToastUtils.showToast("最多选择${maxImage}张图片")
                return
            }
            item.liveData.value = true
            // Rebuilding from mediaList keeps selected in page order rather than tap order, so a
            // new pick may land in the middle of the strip.
            selected.clear()
            mediaList.forEach {
                if (it.liveData.value == true)
                {
                    selected.add(it)
                }
            }
            mSelAdapter?.notifyDataSetChanged()
        }
        else if (item.type == 1)
        {
            // Same limit check and rebuild as for images, counted against maxVideo.
            val count = selected.fold(0) { cnt, pos ->
                cnt + if (pos.type == 1) 1 else 0
            }
            if (count >= maxVideo)
            {
                ToastUtils.showToast("最多选择${maxVideo}个视频")
                return
            }
            item.liveData.value = true
            selected.clear()
            mediaList.forEach {
                if (it.liveData.value == true)
                {
                    selected.add(it)
                }
            }
            mSelAdapter?.notifyDataSetChanged()
        }
        // Also reached for an unselected item whose type is neither 0 nor 1; nothing changes, but
        // the label and strip are refreshed.
        updateSelectBtn()
        tryUpdateSelectionPosition()
    }

    @UiThread
    private fun tryUpdateSelectionPosition()
    {
        val binding = mBinding ?: return
        val currentPos = binding.viewPager.currentItem
        val curData = mediaList[currentPos]
        // An unselected current page has no thumbnail to reveal, so the method stops without
        // touching the strip.
        if (curData.liveData.value != true)
        {
            return
        }
        val idx = selected.indexOf(curData)
        if (idx < 0)
        {
            PLog.e(TAG, "error position $idx, selected data $curData not in selected list")
            return
        }
        val vh = binding.selectedList.findViewHolderForAdapterPosition(idx)
        // A null holder means that strip position has no laid-out view. The strip is refreshed and
        // scrolled there without a visibility check.
        if (vh == null)
        {
            mSelAdapter?.notifyDataSetChanged()
            PLog.d(TAG, "locate to position $idx")
            binding.selectedList.scrollToPosition(idx)
            return
        }
        val layoutManager = binding.selectedList.layoutManager as? LinearLayoutManager ?: return
        // With completelyVisible true and acceptEndPointInclusion false, this is true only when
        // the whole thumbnail lies inside the strip, so a clipped one is scrolled to as well.
        val isCompleteVisible = layoutManager.isViewPartiallyVisible(vh.itemView, true, false)
        // Rebinds every cell so the highlight moves to the current page.
        mSelAdapter?.notifyDataSetChanged()
        if (!isCompleteVisible)
        {
            binding.selectedList.scrollToPosition(idx)
        }
    }

    private fun updateSelectBtn()
    {
        val binding = mBinding ?: return
        // Adds the count in brackets once anything is selected; two picks give 完成(2).
        binding.doneButton.text = if (selected.isEmpty())
        {
            "完成"
        }
        else
        {
            StringBuilder().append("完成(").append(selected.size).append(")").toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // TaskManager is set up before initData and before any view exists; onDestroy cancels its
        // tasks.
        TaskManager.initialize(AppHelper.createConfig(AppContext.get()))
        initData()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        try
        {
            // getInstance may return null; any exception from cancelling is caught so onDestroy
            // still returns normally.
            TaskManager.getInstance()?.cancelAll()
        } catch (ex: Exception)
        {
        }
    }

    override fun swipeEnabled(): Boolean
    {
        return false
    }

    override fun useToolbar(): Boolean
    {
        return false
    }
}
