/*
 * Backs a RecyclerView grid of publish media held in items, with one trailing "add" cell while the
 * list is under MAX_TOTAL_COUNT. The add cell opens a menu that leads to the camera or to the
 * shared pickerBuilder. Picker results replace the local (existing-file) entries and may start
 * pre-uploads through preUploader, using the shared preload flag. Tapping a local image opens an
 * editable preview whose result receiver swaps in the edited paths and restores the picker's
 * selection state. Other items open a plain preview of every url. Every list change here ends in
 * notifyDataSetChanged, except addItems.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.camera.CameraOpener
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import com.valdanor.kuaituantuan.goods_publish.FenveToDrawables
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishAttrIds
import com.valdanor.kuaituantuan.goods_publish.viewModel.MediaSelectCallback
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.kuaituantuan.picker.ImagePickerState
import com.valdanor.kuaituantuan.picker.MediaType
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import com.zhihu.matisse.internal.model.SelectedItemCollection

/**
 * sessionState seeds the picker and is read again after an edit to rebuild its selection;
 * preUploader is optional, and without it nothing is pre-uploaded.
 */
class ImageListAdapter(
    private val context: FragmentActivity,
    private val cache: List<MediaInfo>,
    private val sessionState: ImagePickerState?,
    private val preUploader: MediaSelectCallback?
) :
    RecyclerView.Adapter<MediaItemViewHolder>() {

    /**
     * A separate ArrayList copied from cache, so adding and removing here leaves cache untouched.
     */
    val items: MutableList<MediaInfo> = ArrayList(cache)
    /**
     * Built once and reused, so the selection state restored after an image edit carries into the
     * next openImagePicker call.
     */
    private val pickerBuilder = ImagePickerFactory.ofActivity(context)
        .withCapture(true)
        .withSelectionState(sessionState)
    /**
     * Holds the flag from the last picker callback; preloadItems and openCamera pass it to
     * preUpload.
     */
    var preload: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(FenveToLayouts.imageListItem, parent, false)
        return MediaItemViewHolder(view)
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: MediaItemViewHolder, position: Int) {
        // Position items.size exists only when getItemCount added the extra cell, so this branch
        // is the add button.
        if (position == items.size) {
            holder.submitImage.setImageResource(FenveToDrawables.addMedia)
            holder.submitImage.setOnClickListener { showAddMenu() }
            holder.submitImageRemove.visibility = View.GONE
            holder.playerIcon.visibility = View.GONE
        } else {
            val item = items[position]
            // Images show url; other types prefer a non-blank coverUrl. A gallery video
            // (MediaInfo(1, p, p)) shows p, and a camera video with an empty cover falls back to
            // url.
            val url = if (item.type == 0) {
                item.url
            } else if (item.coverUrl.isNotBlank()) {
                item.coverUrl
            } else {
                item.url
            }
            GlideUtils.with(holder.submitImage.context)
                .load(url)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(holder.submitImage)
            // Captures item and position at bind time; a rebind replaces this listener.
            holder.submitImage.setOnClickListener { view ->
                if (ClickThrottle.isRapidClick()) {
                    return@setOnClickListener
                }

                // Only images whose file exists go to the editable preview; videos and remote
                // images go to the general preview.
                if (item.type == 0 && !FileUtils2.isNotExists(item.url)) {
                    val bundle = Bundle()
                    // currentPosition indexes this filtered list, not items. With duplicate paths
                    // the last match wins because the loop keeps overwriting.
                    val images = items.filter { it.type == 0 && !FileUtils2.isNotExists(it.url) }
                        .map { it.url }
                    var currentPosition = 0
                    images.forEachIndexed { index, path ->
                        if (path == item.url) {
                            currentPosition = index
                        }
                    }
                    bundle.putStringArrayList("image_edit_origin_paths", ArrayList(images))
                    bundle.putInt("image_edit_current_position", currentPosition)
                    bundle.putParcelable(
                        "image_edit_callback",
                        WeakMainResultReceiver(object : LifecycleReceiver(view.findViewTreeLifecycleOwner()?.lifecycle) {
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                // The result is used only for code 3 with a non-empty final list
                                // the same size as the origin list; anything else is ignored.
                                if (resultCode == 3 && resultData != null) {
                                    val finalPaths = resultData.getStringArrayList("image_edit_final_paths")
                                    val originPaths = resultData.getStringArrayList("image_edit_origin_paths")
                                    if (!(finalPaths.isNullOrEmpty() || originPaths == null || originPaths.size != finalPaths.size)) {
                                        // Swap local images for their edited versions, keep local videos as copies
                                        val items = arrayListOf<MediaInfo>()
                                        this@ImageListAdapter.items.forEach {
                                            if (it.type == 0) {
                                                val index = originPaths.indexOf(it.url)
                                                if (index != -1) {
                                                    items.add(it.copy(url = finalPaths[index]))
                                                }
                                            } else if (!FileUtils2.isNotExists(it.url)) {
                                                items.add(it.copy())
                                            }
                                        }
                                        removeLocalImages()
                                        removeLocalVideos()
                                        // Rebuilt local items go after any remote ones left in the
                                        // list, so edited media moves to the end.
                                        this@ImageListAdapter.items.addAll(items)
                                        // Rebuilds the picker selection from the saved state,
                                        // narrows it to finalPaths, and restores it into
                                        // pickerBuilder. A failure is only logged, and the list
                                        // still refreshes.
                                        try {
                                            val collection = SelectedItemCollection(context).apply {
                                                onCreate(sessionState?.savedState)
                                            }
                                            val urisMap = collection.retainPaths(finalPaths)
                                            pickerBuilder.restoreState(collection.getDataWithBundle(), urisMap)
                                        } catch (e: Exception) {
                                            PLog.i("ImageListAdapter", e.message ?: "")
                                        }
                                        notifyDataSetChanged()
                                    }
                                }
                            }
                        })
                    )
                    Router.build("image_preview_page")
                        .with(bundle)
                        .anim(PublishAttrIds.enterAnim, PublishAttrIds.exitAnim)
                        .go(holder.submitImage.context)
                } else {
                    // The enter index is the adapter position, which equals the index in items
                    // because the add cell is always last.
                    val urls = items.map { it.url }
                    Router.build("goods_publish_preview")
                        .with("EXTRA_IMAGE_LIST", urls)
                        .with("EXTRA_IMAGE_ENTER_INDEX", position)
                        .anim(PublishAttrIds.enterAnim, PublishAttrIds.exitAnim)
                        .go(context)
                }
            }
            holder.submitImageRemove.visibility = View.VISIBLE
            holder.playerIcon.visibility = if (item.type == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Uses the bound position; the full rebind afterwards re-captures positions for every
            // cell.
            holder.submitImageRemove.setOnClickListener {
                items.removeAt(position)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        // With 20 items there are 21 rows including the add cell; with 21 there are 21 rows and no
        // add cell.
        return if (items.size >= MAX_TOTAL_COUNT) {
            items.size
        } else {
            items.size + 1
        }
    }

    fun showAddMenu() {
        val popupMenu = KttPopupMenu(context)
        popupMenu.addValueItem(0, "拍摄")
        // The gallery option appears while either cap has room. This counts all images, but
        // openImagePicker counts only remote ones.
        if (countImages() < MAX_IMAGE_COUNT || countVideos() < MAX_VIDEO_COUNT) {
            popupMenu.addValueItem(1, "从相册选择")
        }
        popupMenu.setListener {
            when (it) {
                0 -> openCamera()
                1 -> openImagePicker()
            }
        }
        popupMenu.show()
    }

    private fun preloadItems() {
        // When the feature flag is on, pre-upload is skipped entirely.
        if (RemoteConfig.getInstance().isFeatureEnabled("ktt-submit-preload-img", false)) {
            return
        }
        val uploader = preUploader ?: return
        // Pre-uploads every item, including ones already in the list, with the current preload
        // value.
        items.forEach {
            uploader.preUpload(it, preload)
        }
    }

    fun openCamera() {
        // An existing video limits capture to images, and 20 images limit it to video.
        val imageOnly = countVideos() > 0
        val videoOnly = countImages() >= MAX_IMAGE_COUNT
        CameraOpener(context, object : CameraOpener.OpenCallback {
            override fun onMediaResult(path: String?, isVideo: Boolean) {
                if (path != null) {
                    if (isVideo) {
                        // Captured videos go to the front and are not pre-uploaded here. Images
                        // are appended and pre-uploaded unless the flag is on. The list refreshes
                        // even when path is null.
                        items.add(0, MediaInfo(1, path, ""))
                    } else {
                        val mediaInfo = MediaInfo(0, path, "")
                        items.add(mediaInfo)
                        if (!RemoteConfig.getInstance().isFeatureEnabled("ktt-submit-preload-img", false)) {
                            preUploader?.preUpload(mediaInfo, preload)
                        }
                    }
                }
                notifyDataSetChanged()
            }
        })
            .setImageOnly(imageOnly)
            .setVideoOnly(videoOnly)
            .open()
    }

    fun openImagePicker() {
        // Limits subtract only remote images, because local media is replaced by the new
        // selection. With 3 remote images and no video, up to 18 can be selected, and
        // withGridWidth and withGridHeight get 17 and 1. When neither cap has room, nothing opens.
        if (MAX_IMAGE_COUNT - countRemoteImages() > 0 && MAX_VIDEO_COUNT - countVideos() > 0) {
            pickerBuilder
                .withMediaType(MediaType.ALL)
                .withMaxSelectable(MAX_TOTAL_COUNT - countRemoteImages())
                .withCountable(true)
                .withGridWidth(MAX_IMAGE_COUNT - countRemoteImages())
                .withGridHeight(MAX_VIDEO_COUNT - countVideos())
                .pathSelection(arrayListOf<String>().apply {
                    // Preselects every current url, including remote ones.
                    items.forEach {
                        add(it.url)
                    }
                })
                .withSelectionCallback { pathList, preloadValue ->
                    removeLocalImages()
                    removeLocalVideos()
                    // Local images and videos are dropped and replaced by the selection. Remote
                    // items stay ahead of the new ones, and picked videos use their own path as
                    // cover.
                    val mediaList = arrayListOf<MediaInfo>()
                    pathList.forEach {
                        val media = if (MimeTypeUtils.isVideoUrl(it)) {
                            MediaInfo(1, it, it)
                        } else {
                            MediaInfo(0, it, "")
                        }
                        mediaList.add(media)
                    }
                    items.addAll(mediaList)
                    notifyDataSetChanged()
                    // Set before preloadItems so the pre-uploads use the value from this
                    // selection.
                    preload = preloadValue
                    preloadItems()
                }.requestPermissionAndStart()
        } else if (MAX_IMAGE_COUNT - countRemoteImages() > 0) {
            pickerBuilder
                .withMediaType(MediaType.IMAGE)
                .withMaxSelectable(MAX_IMAGE_COUNT - countRemoteImages())
                .withCountable(true)
                .pathSelection(arrayListOf<String>().apply {
                    // This branch handles images only, so only image urls are preselected and only
                    // local images are replaced.
                    items.filter { MimeTypeUtils.isImageUrl(it.url) }.forEach {
                        add(it.url)
                    }
                })
                .withSelectionCallback { pathList, preloadValue ->
                    removeLocalImages()
                    val imageList = arrayListOf<MediaInfo>()
                    pathList.forEach {
                        imageList.add(MediaInfo(0, it, ""))
                    }
                    items.addAll(imageList)
                    notifyDataSetChanged()
                    preload = preloadValue
                    preloadItems()
                }.requestPermissionAndStart()
        } else if (MAX_VIDEO_COUNT - countVideos() > 0) {
            pickerBuilder
                .withMediaType(MediaType.VIDEO)
                .withMaxSelectable(MAX_VIDEO_COUNT - countVideos())
                .withCountable(true)
                .pathSelection(arrayListOf<String>().apply {
                    // This branch handles video only; local videos are replaced, and images are
                    // left as they are.
                    items.filter { MimeTypeUtils.isVideoUrl(it.url) }.forEach {
                        add(it.url)
                    }
                })
                .withSelectionCallback { pathList, preloadValue ->
                    removeLocalVideos()
                    val videoList = arrayListOf<MediaInfo>()
                    pathList.forEach {
                        videoList.add(MediaInfo(1, it, it))
                    }
                    items.addAll(videoList)
                    notifyDataSetChanged()
                    preload = preloadValue
                    preloadItems()
                }.requestPermissionAndStart()
        }

    }

    /**
     * Does not notify the adapter; the caller must refresh the view.
     */
    fun addItems(paths: List<MediaInfo>) {
        items.addAll(paths)
    }

    private fun removeLocalImages() {
        // Removes items that are both existing files and image urls; remote images are kept.
        items.removeAll {
            !FileUtils2.isNotExists(it.url) && MimeTypeUtils.isImageUrl(it.url)
        }
    }

    private fun removeLocalVideos() {
        items.removeAll {
            !FileUtils2.isNotExists(it.url) && MimeTypeUtils.isVideoUrl(it.url)
        }
    }

    fun countImages(): Int {
        return items.count { MimeTypeUtils.isImageUrl(it.url) }
    }

    fun countRemoteImages(): Int {
        // Remote means an image url whose file does not exist. Only these count against the
        // picker's image cap.
        return items.count { MimeTypeUtils.isImageUrl(it.url) && FileUtils2.isNotExists(it.url) }
    }

    fun countVideos(): Int {
        return items.count { MimeTypeUtils.isVideoUrl(it.url) }
    }

    fun isFull(): Boolean {
        // At 21 or more items getItemCount drops the add cell.
        return items.size >= MAX_TOTAL_COUNT
    }

    fun isLastPosition(idx: Int): Boolean {
        // Compares against itemCount, so it counts the add cell when that cell is present.
        return idx + 1 == itemCount
    }

    fun isAddItemPosition(idx: Int?): Boolean {
        // True only when an add cell exists and idx is its row; a null idx gives false.
        return idx != null && !isFull() && isLastPosition(idx)
    }

    companion object {
        private const val MAX_IMAGE_COUNT = 20
        private const val MAX_VIDEO_COUNT = 1
        /**
         * Equals MAX_IMAGE_COUNT plus MAX_VIDEO_COUNT: 20 + 1.
         */
        private const val MAX_TOTAL_COUNT = 21
    }

}
