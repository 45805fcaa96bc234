/*
 * Shows text, image and video material in one grid, tracks what the user picks, and then either
 * saves the picked images to the album (copying any picked text) or uploads them and routes to the
 * publish page. onCreate builds three groups in the adapter's GroupDataSet, and the tabs built in
 * onCreateView scroll to each group's start. List rows report taps through onListHolderEvent,
 * which dispatches to toggle methods that update each item's isSelected, the
 * webAntImageSelected/webAntVideoSelected lists and the selectedImageLive/selectedVideoLive
 * holders, then call updateTextHint to enable or dim the two action buttons. initDataSet must run
 * before anything reads the lateinit groups, and root is only assigned at the end of onCreateView,
 * so helpers that go through root do nothing before then.
 */
package com.valdanor.kuaituantuan.web.ant

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtil
import com.valdanor.kuaituantuan.common.utils.StatusBarUtil
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.web_ant.Moment
import com.valdanor.kuaituantuan.web_ant.WebAntSelectImgViewModel
import com.valdanor.kuaituantuan.web_ant.WebImage
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.GroupDataSet
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import databinding.FragmentWebAntSelectionBinding
import delegate.DataDelegate
import coroutine.AppDispatchers
import feeds.FeedsAdapter
import feeds.SpacerItem
import home.HomeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.ele.lancet.base.annotations.Inject
import screen.ScreenUtil
import upload.UploadApi

/**
 * Selection state lives in three places that every toggle keeps in step: the item's own
 * isSelected, the ordered webAntImageSelected/webAntVideoSelected lists, and the
 * selectedImageLive/selectedVideoLive holders shared with the section title rows.
 */
@Route("ant_helper_select")
class WebAntSelectionFragment : BaseFragment() {
    /**
     * Null until onCreateView finishes; scrollToPosition, saveSelection and updateTextHint reach
     * views only through safe calls on it, so they quietly skip view work before then.
     */
    private var root: FragmentWebAntSelectionBinding? = null
    /**
     * Built on first access, which is initDataSet during onCreate; building it also builds
     * dataDelegate.
     */
    val adapter: FeedsAdapter by lazy { FeedsAdapter(dataDelegate) }
    val dataDelegate: DataDelegate by lazy { createDataDelegate() }

    // 视频为空布局
    val videoEmptyData: ItemHolder2<EmptyData> by lazy {
        // Lazy because getString needs the fragment attached to a context, which is not yet the
        // case while fields initialise.
        ItemHolder2(EmptyData(getString(R.string.catch_empty_video), Dimens.EMPTY_HEIGHT), 20501)
    }

    @Inject
    lateinit var homeApi: HomeApi

    @Inject
    lateinit var ua: UploadApi

    /**
     * Assigned in initDataSet; reading any of these before onCreate throws
     * UninitializedPropertyAccessException, and the tab clicks and toggleFilterSmallImg read them
     * directly.
     */
    lateinit var dataGroupText: GroupDataSet.DataGroup   // 文本数据集合
    lateinit var dataGroupImage: GroupDataSet.DataGroup  // 图片数据集合
    lateinit var dataGroupVideo: GroupDataSet.DataGroup  // 视频数据合集

    /**
     * Filled by initTab during onCreateView and null before that.
     */
    var textTab: TabLayout.Tab? = null       // 文本Tab
    var imgTab: TabLayout.Tab? = null        // 图片Tab
    var videoTab: TabLayout.Tab? = null
    var headers: Map<String, String> = LinkedHashMap()

    /**
     * Starts true, so small images are hidden from the start; goPreviewSelection and
     * toggleSelectAllImage also skip small images while it is true.
     */
    val isFilterSmall = MutableLiveData<Boolean>(true)   // 是否过滤小图
    /**
     * Starts true; the same object goes to ImageTitleState, and go2Publish reads it to decide
     * whether uploaded urls go through shrinkWatermark.
     */
    val isShrinkWatermark = MutableLiveData<Boolean>(true)   // 是否缩小水印

    /**
     * Every image regardless of the small-image filter; toggleFilterSmallImg rebuilds the visible
     * image group from it, and updateSelection matches preview results against it by url.
     */
    val imageListAll: MutableList<WebAntSelectionImgItem> = mutableListOf()
    val momentsOrigin: MutableList<Moment> = mutableListOf()
    var textOrigin: String = ""

    /**
     * All videos, though goPreviewSelection offers only the first of them.
     */
    val videoListAll: MutableList<WebAntSelectionVideoItem> = mutableListOf()
    /**
     * Urls reported through IMAGE_LOAD_ERROR; being a set, a url that fails more than once is kept
     * once.
     */
    private val loadErrorImage = mutableSetOf<String>()

    // 图片选中的list
    val webAntImageSelected = mutableListOf<WebAntSelectionImgItem>()

    // 视频选中的list
    val webAntVideoSelected = mutableListOf<WebAntSelectionVideoItem>()

    /**
     * Holds the text row's content and its isSelected; it starts with no text, and onCreateView
     * observes its isSelected.
     */
    val webAntText = ItemHolder2(
            TextState(null),
            20496
    )

    /**
     * Passed webAntImageSelected after every change; the image title row reaches it only through
     * ImageTitleState.
     */
    private val selectedImageLive = MutableLiveData<List<WebAntSelectionImgItem>>()
    /**
     * Count of images currently shown in the image group, set by toggleFilterSmallImg from the
     * filtered or full list.
     */
    val maxImageSize = MutableLiveData<Int>()
    private val selectedVideoLive = MutableLiveData<List<WebAntSelectionVideoItem>>()

    /**
     * The title state shares the fragment's live objects, so the title row follows later changes
     * without its item being replaced.
     */
    val webAntImageTitle = ItemHolder2(ImageTitleState(
            selectedImageLive,
            isShrinkWatermark,
            maxImageSize
    ), 20497)

    val webAntVideoTitle = ItemHolder2(VideoTitleState(
            selectedVideoLive
    ), 20499)

    val viewModel: WebAntSelectImgViewModel by viewModels()

    /**
     * Passed false once the image cap is reached or after select-all, and true again after a
     * deselect or clearing all.
     */
    val imageSelectable = MutableLiveData<Boolean>(true)
    val videoSelectable = MutableLiveData<Boolean>(true)

    /**
     * Called once by the dataDelegate lazy initializer.
     */
    fun createDataDelegate(): DataDelegate {
        return ViewTypeResolver()
    }

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        return SectionDecoration()
    }

    /**
     * The listener gets the same layout manager the RecyclerView uses plus this fragment.
     */
    private fun createTabWatcher(layoutManager: LinearLayoutManager): RecyclerView.OnScrollListener {
        return ScrollTabSyncListener(layoutManager, this)
    }

    private fun getMomentsDesc(moments: List<Moment>, selectedData: List<String>, titleStr:String?): String {
        var result = ""
        val segments = mutableListOf<String>()
        selectedData.mapIndexed { _, select ->
            moments.mapIndexed { _, it ->
                if (it.images?.contains(select) == true) {
                    val key = it.getText()
                    if (!TextUtils.isEmpty(key) && !segments.contains(key)) {
                        segments.add(key!!)
                    }
                }
            }
        }

        if (segments.size == 0) {
            segments.add(titleStr?:"")
        }

        val newSegments = mutableListOf<String>()
        segments.map {
            if (it.isNotEmpty()) {
                newSegments.add(it)
            }
        }
        newSegments.map { str ->
            newSegments.indexOf(str).apply {
                val key = if (this == 0) {
                    "$str\n"
                } else {
                    "\n$str\n"
                }
                result += key
            }
        }
        PLog.i(TAG, "result : $result")
        return result
    }

    /**
     * The dialog cannot be cancelled, so the user stays on the page while uploads run; it is
     * dismissed on the over-long-text exit and after routing.
     */
    private fun go2Publish() {
        // 显示Dialog
        val context = requireContext()
        val dialog = KttProgressDialog(context)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        lifecycleScope.launch(Dispatchers.c()) {
            // 上传图片
            val selectList = mutableListOf<String>()
            webAntImageSelected.mapIndexed { _, it ->
                selectList.add(it.url)
            }
            // Text counts only while its row is selected; null text becomes an empty string.
            val selectedText = if (webAntText.data.isSelected.value != true) "" else webAntText.data.text
                    ?: ""
            // Checked before any upload, so over-long text sends nothing; trimmed length is used,
            // so "  abc  " counts as 3 while 1,501 non-blank characters abort.
            if (selectedText.trim().length > 1500) {
                ToastUtils.showToastMessage("最多输入1,500字符，请重新编辑")
                dialog.dismiss()
                return@launch
            }
            val uploadedList = viewModel.uploadImages(selectList)
            // With shrinking on, each uploaded url goes through shrinkWatermark, and an empty
            // result keeps the uploaded url, so the list keeps one entry per uploaded url.
            val imageList = if (isShrinkWatermark.value != true) uploadedList
            else uploadedList.mapNotNull {
                val shrunk = viewModel.shrinkWatermark(it)
                if (!TextUtils.isEmpty(shrunk)) shrunk else it
            }

            // Only the first selected video is ever uploaded, matching MAX_VIDEO_SELECT_SIZE of 1;
            // the toast appears only when one is selected, and the upload below gets an empty list
            // otherwise.
            if (webAntVideoSelected.firstOrNull()?.let { listOf(it.url) }.orEmpty().isNotEmpty()) {
                ToastUtils.showToastMessage("上传视频需要较长时间，请耐心等待")
            }

            // 上传视频
            val videoList = viewModel.uploadVideos(webAntVideoSelected.firstOrNull()?.let { listOf(it.url) }
                    ?: emptyList())
            // 跳转页面
            Router.build("publish_page")
                    .with("IMAGE_LIST", imageList)
                    .with("VIDEO_LIST", videoList)
                    .with("TITLE_TEXT", selectedText)
                    .with("SOURCE_URL", arguments?.getString("source") ?: "")
                    .with("callback", WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                        // A result code of 0 from the publish page closes the host activity; any
                        // other code leaves the user on this page with the selection intact.
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            if (resultCode == 0) {
                                activity?.finish()
                            }
                        }
                    }))
                    .go(getContext())
            dialog.dismiss()
        }
    }

    /**
     * Builds one flat media list: images in imageListAll order, minus small ones while the filter
     * is on, then the first video. previewPosition is the index in that list, not in imageListAll:
     * with [A(small), B, C] and the filter on, tapping C gives [B, C] and position 1. A bean not
     * found in the list leaves position 0.
     */
    private fun goPreviewSelection(data: Any?) {
        var previewPosition = 0
        val mediaList = mutableListOf<WebMedia?>()
        // Read once so every image in this pass uses the same filter state.
        val localIsSmall = isFilterSmall.value ?: false
        imageListAll.forEach { image ->
            if (localIsSmall && isSmallImg(image)) return@forEach
            val webMedia = WebMedia()
            webMedia.url = previewUrl(image)
            webMedia.isVideo = false
            webMedia.selected = image.isSelected.value ?: false
            mediaList.add(webMedia)
            if (image == data) {
                previewPosition = mediaList.size - 1
            }
        }
        // Only one video is offered, and it always comes after all images.
        videoListAll.firstOrNull()?.let { video ->
            val webMedia = WebMedia()
            webMedia.url = video.url
            webMedia.isVideo = true
            webMedia.selected = video.isSelected.value ?: false
            mediaList.add(webMedia)
            if (video == data) {
                previewPosition = mediaList.size - 1
            }
        }
        // 跳转图片浏览页
        Router.build("web_media_preview_page")
                .with("media_list", mediaList)
                .with("max_select_image", WebAntSelectionFragment.MAX_IMAGE_SELECT_SIZE)
                .with("max_select_video", WebAntSelectionFragment.MAX_VIDEO_SELECT_SIZE)
                .with("primary_index", previewPosition)
                .with("callback", WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                    // Ignores non-zero codes and a missing media_list; otherwise the preview's
                    // result replaces the whole current selection through updateSelection.
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (resultCode != 0) return
                        val selectMedia = resultData?.getParcelableArrayList<WebMedia>("media_list")
                                ?: return
                        updateSelection(selectMedia)
                    }
                }))
                .go(requireContext())
    }

    /**
     * Save is made unclickable for the whole run and made clickable again both when no activity is
     * attached and after saving finishes.
     */
    private fun saveSelection() {
        lifecycleScope.launch(Dispatchers.c()) {
            root?.tvWebAntSave?.isClickable = false
            val act = getActivity()
            if (act == null) {
                root?.tvWebAntSave?.isClickable = true
                return@launch
            }
            val dialog = KttProgressDialog(act)
            dialog.show()
            withContext(AppDispatchers.background()) {
                // Walks imageListAll rather than webAntImageSelected, so images reach the album in
                // list order, not pick order.
                imageListAll.mapIndexed { _, it ->
                    val isSelected: Boolean = it.isSelected.value == true
                    if (isSelected) {
                        viewModel.saveToAlbum(it, requireActivity())
                    }
                }
            }

            // Every row is rebound after saving.
            adapter.notifyDataSetChanged()
            dialog.dismiss()
            root?.tvWebAntSave?.isClickable = true

            // 拷贝文案
            val copyText = if (webAntText.data.isSelected.value != true) "" else webAntText.data.text ?: ""
            // Text is copied only when its row is selected and not empty, and the toast differs to
            // say so.
            if (!TextUtils.isEmpty(copyText)) {
                ClipboardUtil.copy(act, copyText)
                ToastUtils.showToastMessage("已保存到本地相册，文案已复制")
            } else {
                ToastUtils.showToastMessage("已保存到本地相册")
            }
        }
    }

    // 点击保存按钮
    private fun onCreateViewClick2(view: View) {
        // Rapid repeat taps are dropped before saving starts.
        if (ClickThrottle.isRapidClick()) return
        saveSelection()
    }

    /**
     * Turning the filter on deselects selected small images and shows only the rest; turning it
     * off shows every image. Either way an empty result shows the title plus an empty row, and a
     * non-empty one ends with a 16dp spacer.
     */
    private fun toggleFilterSmallImg(isChecked: Boolean) {
        if (isChecked) {
            val finalList = mutableListOf<Any>()
            imageListAll.forEach { image ->
                if (isSmallImg(image)) {
                    // Selected small images are deselected here, not just hidden, so they cannot
                    // be saved or uploaded unseen.
                    if (image.isSelected.value == true) {
                        webAntImageSelected.remove(image)
                        (image.isSelected as MutableLiveData<Boolean>).n(false)
                    }
                } else {
                    finalList.add(image)
                }
            }

            selectedImageLive.n(webAntImageSelected)
            isFilterSmall.n(true)

            // The title row stays even when every image is filtered out, so the filter switch
            // remains reachable.
            if (finalList.isEmpty()) {
                dataGroupImage.setItems(mutableListOf<Any>().apply {
                    add(webAntImageTitle)
                    add(ItemHolder2(EmptyData(getString(R.string.catch_empty_image), Dimens.EMPTY_HEIGHT),
                            20501
                    ))
                })
            } else {
                dataGroupImage.setItems(mutableListOf<Any>().apply {
                    add(webAntImageTitle)
                    addAll(finalList)
                    add(SpacerItem(ScreenUtil.dp2px(16f)))
                })
            }
            // Counts shown images: with sizes 10x10, 1x500 and 800x600, the first two are small
            // and the value is 1.
            maxImageSize.n(finalList.size)
            ToastUtils.showToastMessage("已帮你过滤小图")
        } else {
            // Off branch: the full list is shown again, but previously deselected small images
            // stay deselected.
            isFilterSmall.n(false)

            if (imageListAll.isEmpty()) {
                dataGroupImage.setItems(mutableListOf<Any>().apply {
                    add(webAntImageTitle)
                    add(ItemHolder2(EmptyData(getString(R.string.catch_empty_image), Dimens.EMPTY_HEIGHT),
                            20501
                    ))
                })
            } else {
                dataGroupImage.setItems(mutableListOf<Any>().apply {
                    add(webAntImageTitle)
                    addAll(imageListAll)
                    add(SpacerItem(ScreenUtil.dp2px(16f)))
                })
                // Updated only when images exist, so an empty list keeps the previous count.
                maxImageSize.n(imageListAll.size)
            }
            ToastUtils.showToastMessage("已显示全部图片")
        }

        // Selectability is reset only when nothing remains selected; otherwise the flag is left as
        // it was.
        if (webAntImageSelected.size < 1) {
            imageSelectable.n(true)
        }
        updateTextHint()
    }

    /**
     * Only records the url; nothing in the row changes.
     */
    private fun onImageLoadError(data: WebAntSelectionImgItem) {
        loadErrorImage.add(data.url)
    }

    /**
     * Select-all adds unselected items in list order on top of the current selection until the
     * 20-image cap, skipping small images while filtering; clearing deselects everything selected.
     * Example: 5 selected and 30 listed gives 15 more, the first eligible ones in list order.
     */
    private fun toggleSelectAllImage(isChecked: Boolean) {
        if (isChecked) {
            var currentCount = webAntImageSelected.size
            val filterSmall = isFilterSmall.value ?: false
            imageListAll.forEach {
                val isSelected = it.isSelected.value == true
                if (isSelected) {
                    return@forEach
                }
                // The contains check also skips an item already in the list whose own flag is
                // false.
                if (currentCount >= MAX_IMAGE_SELECT_SIZE
                        || webAntImageSelected.contains(it)) {
                    return@forEach
                }
                // Hidden small images are never selected by select-all while the filter is on.
                if (filterSmall && isSmallImg(it)) {
                    return@forEach
                }
                (it.isSelected as MutableLiveData<Boolean>).n(true)
                currentCount++
                webAntImageSelected.add(it)
            }
            // 设置不可选
            imageSelectable.n(false)
        } else {
            // Each selected item is deselected before the list is cleared, so no row stays
            // flagged.
            webAntImageSelected.forEach { (it.isSelected as MutableLiveData<Boolean>).n(false) }
            webAntImageSelected.clear()
            // 设置可选
            imageSelectable.n(true)
        }
        selectedImageLive.n(webAntImageSelected)
        updateTextHint()
    }

    /**
     * Same as image select-all with the 1-video cap and no size filter; after turning on, at most
     * one video is selected.
     */
    private fun toggleSelectAllVideo(isChecked: Boolean) {
        if (isChecked) {
            var currentCount = webAntVideoSelected.size
            videoListAll.forEach {
                val isSelected = it.isSelected.value == true
                if (isSelected) {
                    return@forEach
                }
                if (currentCount >= MAX_VIDEO_SELECT_SIZE
                        || webAntVideoSelected.contains(it)) {
                    return@forEach
                }
                (it.isSelected as MutableLiveData<Boolean>).n(true)
                currentCount++
                webAntVideoSelected.add(it)
            }
            // 设置不可选
            videoSelectable.n(false)
        } else {
            webAntVideoSelected.forEach { (it.isSelected as MutableLiveData<Boolean>).n(false) }
            webAntVideoSelected.clear()
            // 设置可选
            videoSelectable.n(true)
        }
        selectedVideoLive.n(webAntVideoSelected)
        updateTextHint()
    }

    /**
     * Selecting is refused with a toast when trimmed text exceeds 1,500 characters, the same limit
     * go2Publish checks; deselecting is always allowed. Buttons refresh through the isSelected
     * observer set up in onCreateView, not from here.
     */
    private fun toggleTextSelected(isChecked: Boolean) {
        if (isChecked) {
            val text = webAntText.data.text
            if (text?.trim()?.length?:0 > 1500) {
                ToastUtils.showToastMessage("最多输入1,500字符，请重新编辑")
            } else {
                webAntText.data.isSelected.n(true)
            }
        } else {
            webAntText.data.isSelected.n(false)
        }
    }

    /**
     * Toggles one image. Deselecting always succeeds and lifts the not-selectable state; selecting
     * past the cap toasts and returns before any update. With 19 selected, tapping another makes
     * 20 and disables selection; a 21st tap only shows the toast.
     */
    private fun checkAndToggleImg(data: WebAntSelectionImgItem) {
        val isSelected = data.isSelected.value == true
        if (isSelected) {
            webAntImageSelected.remove(data)
            (data.isSelected as MutableLiveData<Boolean>).n(false)
            if (imageSelectable.value == false) {
                imageSelectable.n(true)
            }
        } else {
            if (webAntImageSelected.size >= MAX_IMAGE_SELECT_SIZE) {
                ToastUtils.showToastMessage("最多选取${MAX_IMAGE_SELECT_SIZE}张图片")
                return
            }
            // Remove-then-add keeps a single copy of the item at the end of the list.
            webAntImageSelected.remove(data)
            webAntImageSelected.add(data)
            (data.isSelected as MutableLiveData<Boolean>).n(true)

            // Selection is disabled as soon as the cap is reached, not only when a tap is refused.
            if (webAntImageSelected.size >= MAX_IMAGE_SELECT_SIZE) {
                imageSelectable.n(false)
            }
        }
        selectedImageLive.n(webAntImageSelected)
        updateTextHint()
    }

    /**
     * Same rules as checkAndToggleImg with a cap of 1: while one video is selected, picking
     * another only shows the toast until the first is deselected.
     */
    private fun checkAndToggleVideo(data: WebAntSelectionVideoItem) {
        val isSelected = data.isSelected.value == true
        if (isSelected) {
            webAntVideoSelected.remove(data)
            (data.isSelected as MutableLiveData<Boolean>).n(false)
            if (videoSelectable.value == false) {
                videoSelectable.n(true)
            }
        } else {
            if (webAntVideoSelected.size >= MAX_VIDEO_SELECT_SIZE) {
                ToastUtils.showToastMessage("最多选取${MAX_VIDEO_SELECT_SIZE}个视频")
                return
            }
            webAntVideoSelected.remove(data)
            webAntVideoSelected.add(data)
            (data.isSelected as MutableLiveData<Boolean>).n(true)

            if (webAntVideoSelected.size >= MAX_VIDEO_SELECT_SIZE) {
                videoSelectable.n(false)
            }
        }
        selectedVideoLive.n(webAntVideoSelected)
        updateTextHint()
    }

    /**
     * Each case checks the bean's type and silently ignores a mismatch; PREVIEW passes the bean on
     * unchecked, since goPreviewSelection only compares it with list items.
     */
    private fun onListHolderEvent(
            holder: BaseRecyclerViewHolder,
            view: View,
            @IdRes type: Int,
            idx: Int,
            bean: Any?
    ) {
        when (type) {
            ResourceIds.IMAGE_CHECK -> {
                // webAnt图片选中
                if (bean is WebAntSelectionImgItem) {
                    checkAndToggleImg(bean)
                }
            }
            ResourceIds.VIDEO_CHECK -> {
                // webAnt视频选中
                if (bean is WebAntSelectionVideoItem) {
                    checkAndToggleVideo(bean)
                }
            }
            ResourceIds.FILTER_SMALL -> {
                // webAnt过滤小图状态
                if (bean is Boolean) {
                    toggleFilterSmallImg(bean)
                }
            }
            ResourceIds.SHRINK_WATERMARK -> {
                // webAnt缩小水印状态
                bean?.let {
                    if (it is Boolean) {
                        isShrinkWatermark.n(it)
                    }
                }
            }
            ResourceIds.IMAGE_SELECT_ALL -> {
                // 图片全选
                if (bean is Boolean) {
                    toggleSelectAllImage(bean)
                }
            }
            ResourceIds.VIDEO_SELECT_ALL -> {
                // 视频全选
                if (bean is Boolean) {
                    toggleSelectAllVideo(bean)
                }
            }
            ResourceIds.TEXT_CHECK -> {
                // 文本选中
                if (bean is Boolean) {
                    toggleTextSelected(bean)
                }
            }
            ResourceIds.IMAGE_LOAD_ERROR -> {
                // 图片 加载失败
                if (bean is WebAntSelectionImgItem) {
                    onImageLoadError(bean)
                }
            }
            ResourceIds.PREVIEW -> {
                goPreviewSelection(bean)
            }
        }
    }

    /**
     * Clears both selections through the toggle methods (which also make both kinds selectable
     * again), then selects items whose urls the preview returned. Example: urls [B, V], images [A,
     * B], videos [V] gives images [B] and videos [V], and since 1 reaches the video cap, videos
     * become not selectable.
     */
    private fun updateSelection(selectMedia: List<WebMedia>) {
        toggleSelectAllImage(false)
        toggleSelectAllVideo(false)
        // Removing each matched url from the set means a url marks only the first item carrying
        // it, and images are checked before videos.
        val selectData = selectMedia.mapNotNull { it.url }.toMutableSet()
        val imageNewSelected = mutableListOf<WebAntSelectionImgItem>()
        // New selections follow list order, not the order in the preview's result.
        imageListAll.forEach {
            if (selectData.remove(it.url)) {
                (it.isSelected as MutableLiveData<Boolean>).n(true)
                imageNewSelected.add(it)
            }
        }
        val videoNewSelected = mutableListOf<WebAntSelectionVideoItem>()
        videoListAll.forEach {
            if (selectData.remove(it.url)) {
                (it.isSelected as MutableLiveData<Boolean>).n(true)
                videoNewSelected.add(it)
            }
        }
        webAntImageSelected.addAll(imageNewSelected)
        webAntVideoSelected.addAll(videoNewSelected)

        // Caps are not enforced here; they only decide the selectable flags after the fact.
        if (webAntImageSelected.size >= MAX_IMAGE_SELECT_SIZE) {
            imageSelectable.n(false)
        }
        if (webAntVideoSelected.size >= MAX_VIDEO_SELECT_SIZE) {
            videoSelectable.n(false)
        }
        selectedImageLive.n(webAntImageSelected)
        selectedVideoLive.n(webAntVideoSelected)
        updateTextHint()
    }

    /**
     * With no arguments nothing is loaded and the groups stay empty.
     */
    private fun initData() {
        val localArguments = arguments
        localArguments ?: return
        lifecycleScope.launch(Dispatchers.b()) {
            initDataWork(localArguments)
        }
    }

    /**
     * Orders 0, 1 and 2 keep text above images above videos, and the tab clicks rely on each
     * group's start position.
     */
    private fun initDataSet() {
        adapter.dataSet.let { dataSet ->
            dataGroupText = dataSet.createGroup(DATA_GROUP_TEXT).apply {
                setOrder(0)
                dataSet.addGroup(this)
            }
            dataGroupImage = dataSet.createGroup(DATA_GROUP_IMAGE).apply {
                setOrder(1)
                dataSet.addGroup(this)
            }
            dataGroupVideo = dataSet.createGroup(DATA_GROUP_VIDEO).apply {
                setOrder(2)
                dataSet.addGroup(this)
            }
        }
    }

    private fun initRecycler(inflate: FragmentWebAntSelectionBinding) {
        // The same layout manager goes to the scroll listener, so it reads the positions this list
        // uses.
        val layoutManager = GridLayoutManager(context, 60, RecyclerView.VERTICAL, false)
        inflate.rvWebAntResult.layoutManager = layoutManager
        inflate.rvWebAntResult.adapter = adapter
        // Every row event from the adapter goes to onListHolderEvent.
        adapter.setOnHolderEventListener(::onListHolderEvent)
        inflate.rvWebAntResult.addItemDecoration(createItemDecoration())
        inflate.rvWebAntResult.addOnScrollListener(createTabWatcher(layoutManager))
        adapter.setBottomSpace(ScreenUtil.dp2px(20f))
    }

    /**
     * Each tab's own view gets a click listener that scrolls the list to the matching group's
     * start.
     */
    private fun initTab(inflate: FragmentWebAntSelectionBinding) {
        inflate.tlWebAntResultScrollTab.apply {
            newTab().apply {
                setText("文本素材")
                addTab(this)
                this.view.setOnClickListener(::initTabTextClick)
                textTab = this@apply
            }
            newTab().apply {
                setText("图片素材")
                addTab(this)
                this.view.setOnClickListener(::initTabImageClick)
                imgTab = this@apply
            }
            newTab().apply {
                setText("视频素材")
                addTab(this)
                this.view.setOnClickListener(::initTabVideoClick)
                videoTab = this@apply
            }
        }
    }

    private fun initTabTextClick(view: View?) {
        scrollToPosition(dataGroupText.getStartPosition())
    }

    private fun initTabImageClick(view: View?) {
        scrollToPosition(dataGroupImage.getStartPosition())
    }

    private fun initTabVideoClick(view: View?) {
        scrollToPosition(dataGroupVideo.getStartPosition())
    }

    /**
     * An image is small if either side is at most 1 or its area is at most SMALL_IMG_GAP: 20x20 =
     * 400 is small, 21x20 = 420 is not, and 0x900 is small.
     */
    private fun isSmallImg(img: WebAntSelectionImgItem): Boolean {
        return img.width <= 1
                || img.height <= 1
                || img.width * img.height <= SMALL_IMG_GAP
    }

    private fun isSmallImg(img: WebImage): Boolean {
        return img.width <= 1
                || img.height <= 1
                || img.width * img.height <= SMALL_IMG_GAP
    }

    /**
     * Does nothing without a LinearLayoutManager; GridLayoutManager is a subclass, so the grid set
     * in initRecycler passes.
     */
    private fun scrollToPosition(position: Int) {
        val lm = root?.rvWebAntResult?.layoutManager
        if (lm != null) {
            if (lm !is LinearLayoutManager) {
                return
            }
        } else {
            return
        }

        // The scroll is posted to run 50 ms later on the RecyclerView's own queue.
        root?.rvWebAntResult?.postDelayed({
            scrollToPositionLm(lm, position)
        }, 50L)
    }

    /**
     * The cast holds because scrollToPosition checked the type before posting.
     */
    private fun scrollToPositionLm(lm: RecyclerView.LayoutManager, position: Int) {
        lm.let {
            (it as LinearLayoutManager).scrollToPositionWithOffset(position, 1)
        }
    }

    /**
     * Groups are created before initData launches its loading, since the group fields are
     * lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { StatusBarUtil.setColor(it, Color.TRANSPARENT, Color.TRANSPARENT) }
        initDataSet()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        checkLoadErrorAndUploadLog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // toolbar comes from BaseFragment.
        toolbar.setTitle("选择素材")
        val inflate = FragmentWebAntSelectionBinding.inflate(inflater, container, false)
        initRecycler(inflate)
        initTab(inflate)
        inflate.tvWebAntCommit.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            inflate.tvWebAntCommit.isClickable = false
            PLog.d(TAG, "on commit click start ")
            go2Publish()
            PLog.d(TAG, "on commit click end ")
            inflate.tvWebAntCommit.isClickable = true
        }
        inflate.tvWebAntSave.setOnClickListener(::onCreateViewClick2)

        // Refreshes the buttons whenever text selection changes, which covers toggleTextSelected
        // since it does not call updateTextHint itself.
        webAntText.data.isSelected.observe(viewLifecycleOwner) {
            updateTextHint()
        }
        // Assigned last, so updateTextHint calls made before this point change no views.
        root = inflate
        return inflate.root
    }

    /**
     * Builds a label from the selected text, image count and video count, e.g. text plus 3 images
     * gives "文本、3图片", but only whether it is empty is used: empty dims and disables both save and
     * commit, anything else enables both.
     */
    fun updateTextHint() {
        var text = ""
        if (webAntText.data.isSelected.value == true) {
            text = "文本"
        }
        if (webAntImageSelected.isNotEmpty()) {
            text = if (TextUtils.isEmpty(text)) {
                "${webAntImageSelected.size}图片"
            } else {
                "${text}、${webAntImageSelected.size}图片"
            }
        }
        if (webAntVideoSelected.isNotEmpty()) {
            text = if (TextUtils.isEmpty(text)) {
                "${webAntVideoSelected.size}视频"
            } else {
                "${text}、${webAntVideoSelected.size}视频"
            }
        }
        // Skipped entirely while root is null, so buttons keep their inflated state until the next
        // call.
        root?.apply {
            if (TextUtils.isEmpty(text)) {
                tvWebAntSave.apply {
                    alpha = 0.5f
                    isEnabled = false
                }
                tvWebAntCommit.apply {
                    alpha = 0.5f
                    isEnabled = false
                }
            } else {
                tvWebAntSave.apply {
                    alpha = 1f
                    isEnabled = true
                }
                tvWebAntCommit.apply {
                    alpha = 1f
                    isEnabled = true
                }
            }
        }
    }

    companion object {
        const val TAG = "Ktt.WebAnt"
        const val DATA_GROUP_TEXT = "text"
        const val DATA_GROUP_IMAGE = "image"
        const val DATA_GROUP_VIDEO = "video"
        /**
         * The same caps are passed to the preview page, so both screens enforce the same limits.
         */
        const val MAX_IMAGE_SELECT_SIZE = 20  // 最多选择图片个数
        const val MAX_VIDEO_SELECT_SIZE = 1  // 最多选择视频个数
        /**
         * Area threshold used by isSmallImg: width times height at or below it counts as small.
         */
        const val SMALL_IMG_GAP = 400
    }

    private fun checkLoadErrorAndUploadLog() {
        if (loadErrorImage.isEmpty()) {
            return
        }
    }
}
