/*
 * Shows a full-screen pager of image and video URLs passed in the launch intent, starting at a
 * given index, and lets the user number chosen images with a badge. onCreate reads the extras,
 * fills a ViewPager2 adapter and registers a page callback. On each page change the callback
 * updates the "n/total" indicator, refreshes the badge, stops video on the page left and starts it
 * on the page entered. Selection state lives in the MediaSelectedInfo from the intent:
 * startSelectedIndex is the next number to hand out and checkedUrlMap maps each chosen URL to its
 * number. Every change is reported through the caller's ResultReceiver with
 * RESULT_SELECTED_UPDATED.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity

import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import bigimage.ImageLoaderHolder
import app.util.bundle.createBundle
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.MediaSelectedInfo
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.router.annotation.Route
import com.github.piasy.biv.loader.glide.GlideImageLoader
import pagereport.PageReporter

@Route("goods_publish_preview")
class PublishPreviewActivity : AppCompatActivity() {
    private lateinit var selectTv: TextView
    private lateinit var selectLayout: LinearLayout
    /**
     * Null, or enableSelect not true, keeps the badge hidden on every page, because
     * refreshSelectState and applySelection both check enableSelect == true.
     */
    private var mediaSelectedInfo: MediaSelectedInfo? = null

    /**
     * When absent, selections still change mediaSelectedInfo in place but nothing is sent back.
     */
    private var selectedCallback: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen, translucent navigation and, on API 28 and up, short-edge cutout mode let
        // media draw under the system bars and the notch.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        setContentView(R.layout.previewActivity)
        val imageList = intent.extras?.getStringArrayList(EXTRA_IMAGE_LIST)
        // Null only when the intent has no extras; every later use falls back to 0 with index ?:
        // 0.
        val index = intent.extras?.getInt(EXTRA_IMAGE_ENTER_INDEX, 0)
        val enableVideoController = intent.extras?.getBoolean(EXTRA_ENABLE_VIDEO_CONTROLLER, false) ?: false
        mediaSelectedInfo = intent.extras?.getSerializable(EXTRA_IMAGE_SELECTED_INFO) as MediaSelectedInfo?
        selectedCallback = intent.extras?.getParcelable<ResultReceiver>(EXTRA_IMAGE_SELECTED_CALLBACK)
        selectLayout = findViewById(R.id.layout_image_preview_selected_index)
        selectTv = findViewById(R.id.tv_image_preview_selected_index)
        val vp2 = findViewById<ViewPager2>(R.id.vp_preview)
        ImageLoaderHolder.init(GlideImageLoader.with(AppContextHolder.getContext()))
        val adapter = MediaPreviewAdapter(this, enableVideoController)
        adapter.setData(imageList ?: emptyList())
        vp2.adapter = adapter
        // Keeping one neighbour page bound means the holder of the page just left is usually still
        // findable for stopPlayback.
        vp2.offscreenPageLimit = 1
        val vp2PageCallback = object : ViewPager2.OnPageChangeCallback() {

            // Page captured while a scroll is under way; -1 means there is no earlier page to
            // stop.
            private var lastPosition = -1

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                PLog.d(TAG, "onPageScrollStateChanged $state")
                // Recorded on every non-idle state, so it holds the item the pager was on while
                // moving.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    lastPosition = vp2.currentItem
                }
            }

            override fun onPageSelected(position: Int) {
                PLog.d(TAG, "preview on page selected $position")
                updateIndicator()
                // The adapter count and imageList size match here, but the guard keeps get() from
                // throwing if a position falls outside the list.
                if (position < (imageList?.size ?: 0)) {
                    refreshSelectState(imageList?.get(position))
                }
                var oldPos = -1
                var viewHolder: RecyclerView.ViewHolder? = null
                try {
                    // Reset to -1 after reading, so a second onPageSelected, such as the posted
                    // one, does not stop anything again. Example: swiping from page 2 to 3 sets
                    // lastPosition to 2, then onPageSelected(3) stops holder 2 and starts holder
                    // 3.
                    oldPos = lastPosition
                    lastPosition = -1
                    if (oldPos != -1) {
                        // The pager's first child is taken as its inner RecyclerView; if the cast
                        // or lookup throws, the holder stays null and no playback changes.
                        val recyclerView = vp2[0] as RecyclerView
                        viewHolder = recyclerView.findViewHolderForAdapterPosition(oldPos)
                    }
                } catch (e: Exception) {
                    PLog.printErrStackTrace("Exception", e, "ignore exception")
                }
                (viewHolder as? VideoPreviewVH)?.stopPlayback()
                // The safe casts skip image holders, so only VideoPreviewVH pages start or stop.
                var curViewHolder: RecyclerView.ViewHolder? = null
                try {
                    val recyclerView = vp2[0] as RecyclerView
                    curViewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                } catch (e: Exception) {
                    PLog.printErrStackTrace("Exception", e, "ignore exception")
                }
                (curViewHolder as? VideoPreviewVH)?.startPlayback()
            }
        }
        vp2.registerOnPageChangeCallback(vp2PageCallback)
        // 直接调用设置索引不会触发onPageSelected，所以需要手动加上
        vp2.setCurrentItem(index ?: 0, false)
        // Posting defers the call until after the first layout, when the entry page's view holder
        // exists and startPlayback can reach it.
        vp2.post {
            PLog.d(TAG, "vp2 first post ")
            vp2PageCallback.onPageSelected(index?:0)
        }
        selectLayout.setOnClickListener {
            // Taps that ClickThrottle reports as within the 800 gap are dropped, so one gesture
            // cannot toggle twice.
            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
            // 检查是否选中
            val isSelected = selectTv.isSelected
            // A missing list or out-of-range item yields "", which applySelection treats as
            // nothing selectable and hides the badge.
            val currentUrl = if (imageList != null && vp2.currentItem < imageList.size) {
                imageList[vp2.currentItem]
            } else {
                ""
            }
            applySelection(!isSelected, currentUrl)
        }
        // Sets the indicator and badge for the entry page right away, without waiting for the
        // posted callback.
        updateIndicator()
        if ((index ?: 0) < (imageList?.size ?: 0)) {
            refreshSelectState(imageList?.get(index ?: 0))
        } else {
            refreshSelectState("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending loads on the shared loader; any exception, such as from an uninitialised
        // holder, is logged and ignored.
        try {
            ImageLoaderHolder.getLoader().cancelAll()
        } catch (e: Exception) {
            PLog.printErrStackTrace("Exception", e, "ignore exception")
        }
    }

    override fun onResume() {
        super.onResume()
        PageReporter.onPageResume(this.javaClass.name)
    }

    private fun updateIndicator() {
        // Views are looked up on each call and the method returns quietly if either is missing.
        // Example: item 0 of 5 shows "1/5".
        val vp2 = findViewById<ViewPager2>(R.id.vp_preview) ?: return
        val indicator = findViewById<TextView>(R.id.tv_preview_indicator) ?: return
        indicator.text = "${vp2.currentItem + 1}/${vp2.adapter?.itemCount}"
    }

    /**
     * 更新选中状态
     * @param url String?
     */
    private fun refreshSelectState(url: String?) {
        // The badge shows only for non-video URLs when selection is enabled; a URL in
        // checkedUrlMap shows its number in the selected state, and any other URL shows an empty,
        // unselected badge.
        if (mediaSelectedInfo?.enableSelect != true || url.isNullOrEmpty()) {
            selectLayout.visibility = View.GONE
        } else {
            if (MimeTypeUtils.isVideoUrl(url)) {
                // 视频不支持选中
                selectLayout.visibility = View.GONE
                return
            }
            selectLayout.visibility = View.VISIBLE
            // 如果url存在于checkedUrlMap中，说明已经选中，需要更新显示的 selectTv.text
            if (mediaSelectedInfo?.checkedUrlMap?.containsKey(url) == true) {
                // 找到索引
                val index = mediaSelectedInfo?.checkedUrlMap?.get(url) ?: 1
                // If the map holds no number for the URL, the badge shows 1.
                selectTv.isSelected = true
                selectTv.text = index.toString()
            } else {
                // 重置状态
                selectTv.isSelected = false
                selectTv.text = ""
            }
        }
    }

    /**
     * 应用选择
     * @param isSelected Boolean
     * @param url String?
     */
    private fun applySelection(isSelected: Boolean, url: String?) {
        // Same gate as refreshSelectState, so the badge cannot be toggled on a page where it would
        // be hidden.
        if (mediaSelectedInfo?.enableSelect != true || url.isNullOrEmpty()) {
            selectLayout.visibility = View.GONE
        } else {
            if (MimeTypeUtils.isVideoUrl(url)) {
                // 视频不支持选中
                selectLayout.visibility = View.GONE
                return
            }
            selectLayout.visibility = View.VISIBLE
            if (isSelected) {
                // The next number is capped at 6. Example: with five chosen, startSelectedIndex is
                // 6, so the pick gets 6 and the counter moves to 7; the next pick shows the limit
                // toast and changes nothing.
                val curSelectedIndex = mediaSelectedInfo?.startSelectedIndex ?: 1
                if (curSelectedIndex > 6) {
                    ToastUtils.showToastMessage(
                        AppContextHolder.getContext().getString(com.valdanor.kuaituantuan.goods_publish.R.string.material_max_add_pic_tips).format(6)
                    )
                    return
                }
                selectTv.isSelected = true
                selectTv.text = curSelectedIndex.toString()
                // The counter advances and the URL is recorded with its number before the caller
                // is told: status true, the number and the URL.
                mediaSelectedInfo?.startSelectedIndex = curSelectedIndex + 1
                mediaSelectedInfo?.checkedUrlMap?.put(url, curSelectedIndex)
                //更新，选中了一项
                selectedCallback?.send(
                    RESULT_SELECTED_UPDATED,
                    createBundle(
                        UPDATE_ITEM_STATUS to true,
                        ITEM_SELECTED_INDEX to curSelectedIndex,
                        UPDATED_ITEM_URL to url
                    )
                )
            } else {
                // 取消选中
                // 改变状态
                selectTv.isSelected = false
                // The cleared item's number is read back from the badge text, which
                // refreshSelectState or the select branch set.
                val currentSelected = selectTv.text.toString().toInt()
                // 重置显示
                selectTv.text = ""
                // One fewer item is chosen, so the next number to hand out drops by one.
                val maxIndex = mediaSelectedInfo?.startSelectedIndex ?: 1
                mediaSelectedInfo?.startSelectedIndex = maxIndex - 1
                // 取消掉了当前选中的索引，需要比它大的值全减1
                mediaSelectedInfo?.checkedUrlMap?.remove(url)
                // Closes the gap left by the removed number. Example: A=1, B=2, C=3 with next 4;
                // clearing B removes it, renumbers C to 2 and sets next to 3.
                val urls = mediaSelectedInfo?.checkedUrlMap?.keys
                urls?.let {
                    for (urlItem in urls) {
                        val count = mediaSelectedInfo?.checkedUrlMap?.get(urlItem) ?: continue
                        if (count > currentSelected) {
                            mediaSelectedInfo?.checkedUrlMap?.put(urlItem, count - 1)
                        }
                    }
                }
                // A deselect result carries status false and the URL but no number; the receiver
                // is expected to renumber the way the map was renumbered here.
                selectedCallback?.send(
                    RESULT_SELECTED_UPDATED,
                    createBundle(
                        UPDATE_ITEM_STATUS to false,
                        UPDATED_ITEM_URL to url
                    )
                )
            }
        }
    }

    /**
     * Intent extra keys a launcher must use, plus the result code and bundle keys sent to
     * selectedCallback.
     */
    companion object {
        const val TAG = "PublishPreviewActivity"
        const val EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST"
        const val EXTRA_IMAGE_ENTER_INDEX = "EXTRA_IMAGE_ENTER_INDEX"
        const val EXTRA_ENABLE_VIDEO_CONTROLLER = "EXTRA_ENABLE_VIDEO_CONTROLLER"
        const val EXTRA_IMAGE_SELECTED_INFO = "EXTRA_IMAGE_SELECTED_INFO"
        const val EXTRA_IMAGE_SELECTED_CALLBACK = "EXTRA_IMAGE_SELECTED_CALLBACK"
        const val RESULT_SELECTED_UPDATED = 6
        const val UPDATE_ITEM_STATUS = "UPDATE_ITEM_STATUS"
        const val ITEM_SELECTED_INDEX = "ITEM_SELECTED_INDEX"
        const val UPDATED_ITEM_URL = "UPDATED_ITEM_URL"
    }
}
