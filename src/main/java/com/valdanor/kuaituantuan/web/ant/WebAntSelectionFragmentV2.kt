/*
 * Lets the user pick a text block, images and one video that arrive as fragment arguments, then
 * either save the picked media to the device or pass it to a publish page. onCreate starts
 * initData, which reads the arguments on an IO coroutine, builds ImageItem and VideoItem lists
 * and, on the main thread, fills the flat itemList that the adapter renders. Every image or video
 * selection path updates two things together: each item's own selected LiveData and the
 * webAntImageSelected / webAntVideoSelected lists. It then posts those lists and calls
 * updateTextHint. Caps of 20 images and 1 video are enforced through imageSelectable and
 * videoSelectable, which every item receives. A preview page can send back a selection, which
 * updateSelection rebuilds from URLs.
 */
package com.valdanor.kuaituantuan.web.ant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import viewbinding2.TabListBinding
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.kuaituantuan.web_ant.Moment
import com.valdanor.kuaituantuan.web_ant.WebAntSelectImgViewModel
import com.valdanor.kuaituantuan.web_ant.WebImage
import com.valdanor.kuaituantuan.web_ant.WebVideo
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import app.config.AppConfig2
import coroutine.AppDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.ele.lancet.base.annotations.Inject

@Route("ant_helper_select")
class WebAntSelectionFragmentV2 : BaseFragment() {
    @Inject
    lateinit var ua: AppConfig2

    /**
     * Filled in initData with referer and user-agent before any item is built; this same map
     * object is passed to every ImageItem and VideoItem created there.
     */
    var headers = mutableMapOf<String, String>()

    private val loadErrorImage = mutableSetOf<String>()

    /**
     * Starts true; when true, both saveSelection and go2Publish run the view model's watermark
     * step. The image title's extra listener flips it.
     */
    val isShrinkWatermark = MutableLiveData(true)

    /**
     * Holds only the raw title_text argument; webAntText gets this plus every moment text.
     */
    var textOrigin = ""

    var textTab: TabLayout.Tab? = null
    var imgTab: TabLayout.Tab? = null
    var videoTab: TabLayout.Tab? = null
    val videoListAll = mutableListOf<VideoItem>()

    /**
     * The same LiveData instance is handed to each ImageItem. It is posted false once 20 images
     * are selected and true again when one is deselected.
     */
    val imageSelectable = MutableLiveData(true)

    val videoSelectable = MutableLiveData(true)

    /**
     * Both selection LiveData fields are posted with the mutable selection list itself, not a
     * copy, so what they hold changes with later edits to that list.
     */
    private val selectedVideoLive = MutableLiveData<List<VideoItem>>()
    private val selectedImageLive = MutableLiveData<List<ImageItem>>()

    /**
     * Selection order is kept; a newly selected item is appended at the end.
     */
    val webAntVideoSelected = mutableListOf<VideoItem>()
    val webAntImageSelected = mutableListOf<ImageItem>()

    /**
     * Posted by initData with the number of images left after small-image filtering.
     */
    val maxImageSize = MutableLiveData<Int>()

    /**
     * Header row for images; the scroll watcher selects the image tab when the first visible row's
     * view type is 20497 or 20498.
     */
    val webAntImageTitle = DataWrapper(
        ImageTitleItem(
            selectedImageLive,
            isShrinkWatermark,
            maxImageSize
        ), 20497
    )

    val webAntVideoTitle = DataWrapper(
        VideoTitleItem(
            videoListAll,
            selectedVideoLive
        ), 20499
    )


    /**
     * Built on first use, which happens on the main thread in initData when there are no videos;
     * without an attached context the message text is empty.
     */
    val videoEmptyData by lazy {
        DataWrapper(
            EmptyState(
                if (context != null) getString(R.string.catch_empty_video) else "",
                R.drawable.ic_catch_empty_video
            ), 20501
        )
    }

    val imageListAll = mutableListOf<ImageItem>()

    /**
     * Starts true. When true, small images (see isSmallImg) are dropped at load, skipped by
     * select-all and left out of the preview list.
     */
    val isFilterSmall = MutableLiveData(true)

    /**
     * Rows the adapter shows, in this order: text row, image title, images or an empty state,
     * video title, videos or an empty state. Tab clicks rely on this order.
     */
    val itemList = mutableListOf<Any>()

    private var root: TabListBinding? = null

    companion object {
        const val TAG = "WebAntSelectionFragmentV2"
        /**
         * Area cutoff for isSmallImg: 20x20 = 400 counts as small, while 21x20 = 420 does not.
         */
        const val SMALL_IMG_GAP = 400
        const val MAX_VIDEO_SELECT_SIZE = 1
        const val MAX_IMAGE_SELECT_SIZE = 20
    }


    val momentsOrigin = mutableListOf<Moment>()

    val viewModel: WebAntSelectImgViewModel by viewModels()

    /**
     * Text row. initData sets its text, and its selected LiveData decides whether text is copied
     * on save or sent to publish.
     */
    val webAntText = DataWrapper(
        TextItem(null),
        20496
    )

    init {
        WebAntSelectionViewHelper.initFragment(this)
    }

    /**
     * The branch follows item.selected.value. Because postValue applies later on the main thread,
     * the list changes at once while the flag catches up. Selecting at 20 is refused with a toast.
     * Going from 19 to 20 posts imageSelectable false, and deselecting always re-enables it.
     */
    private fun checkAndToggleImg(item: ImageItem) {
        if (item.selected.value == true) {
            val selected = item.selected as MutableLiveData<Boolean>
            webAntImageSelected.remove(item)
            selected.postValue(false)
            if (imageSelectable.value == false) {
                imageSelectable.postValue(true)
            }
        } else {
            if (webAntImageSelected.size >= MAX_IMAGE_SELECT_SIZE) {
                ToastUtils.show("最多选取20张图片")
                return
            }
            val selected = item.selected as MutableLiveData<Boolean>
            // Removing before adding keeps the item in the list only once and moves it to the end.
            webAntImageSelected.remove(item)
            webAntImageSelected.add(item)
            selected.postValue(true)
            if (webAntImageSelected.size >= MAX_IMAGE_SELECT_SIZE) {
                imageSelectable.postValue(false)
            }
        }
        selectedImageLive.postValue(webAntImageSelected)
        updateTextHint()
    }


    /**
     * 选择或取消视频
     */
    private fun checkAndToggleVideo(item: VideoItem) {
        // With a cap of 1, selecting a second video while one is picked only shows a toast, so the
        // first must be deselected before another can be chosen.
        if (item.selected.value == true) {
            val selected = item.selected as MutableLiveData<Boolean>
            webAntVideoSelected.remove(item)
            selected.postValue(false)
            if (videoSelectable.value == false) {
                videoSelectable.postValue(true)
            }
        } else {
            if (webAntVideoSelected.size >= MAX_VIDEO_SELECT_SIZE) {
                ToastUtils.show("最多选取1个视频")
                return
            }
            val selected = item.selected as MutableLiveData<Boolean>
            webAntVideoSelected.remove(item)
            webAntVideoSelected.add(item)
            selected.postValue(true)
            if (webAntVideoSelected.size >= MAX_VIDEO_SELECT_SIZE) {
                videoSelectable.postValue(false)
            }
        }
        selectedVideoLive.postValue(webAntVideoSelected)
        updateTextHint()
    }

    /**
     * Both bottom buttons are enabled only when the text row is selected or at least one image or
     * video is picked. Otherwise they are dimmed to 0.5 alpha and disabled. Before createView sets
     * root, nothing on screen changes.
     */
    internal fun updateTextHint() {
        var text = if (webAntText.data.selected.value == true) "文本" else ""
        if (webAntImageSelected.isNotEmpty()) {
            text = if (text.isEmpty()) webAntImageSelected.size.toString() + "图片" else "$text、${webAntImageSelected.size}图片"
        }
        if (webAntVideoSelected.isNotEmpty()) {
            text =
                if (text.isEmpty()) webAntVideoSelected.size.toString() + "视频" else "$text、${webAntVideoSelected.size}视频"
        }
        root?.let {
            if (text.isEmpty()) {
                it.secondTextView.alpha = 0.5f
                it.secondTextView.isEnabled = false
                it.firstTextView.alpha = 0.5f
                it.firstTextView.isEnabled = false
            } else {
                it.secondTextView.alpha = 1f
                it.secondTextView.isEnabled = true
                it.firstTextView.alpha = 1f
                it.firstTextView.isEnabled = true
            }
        }
    }

    /**
     * Lists every image (minus small ones while filtering) and then only the first video.
     * primaryIndex is the tapped item's position in that list, or 0. Example: with 5 images where
     * the 3rd is small, tapping the 4th gives index 2.
     */
    private fun goPreviewSelection(data: Any?) {
        val itemList = mutableListOf<WebMedia>()

        var primaryIndex = 0
        val isFilterSmall = isFilterSmall.value
        for (item in imageListAll) {
            if (isFilterSmall == true && isSmallImg(item)) {
                continue
            }
            itemList.add(
                WebMedia().apply {
                    url = item.url
                    isVideo = false
                    selected = item.selected.value ?: false
                }
            )
            if (item == data) {
                primaryIndex = itemList.size - 1
            }
        }
        videoListAll.firstOrNull()?.let { video ->
            itemList.add(
                WebMedia().apply {
                    url = video.url
                    isVideo = true
                    selected = video.selected.value ?: false
                }
            )
            if (video == data) {
                primaryIndex = itemList.size - 1
            }
        }

        Router.build("web_media_preview_page")
            .with("media_list", itemList)
            .with("max_select_image", MAX_IMAGE_SELECT_SIZE)
            .with("max_select_video", MAX_VIDEO_SELECT_SIZE)
            .with("primary_index", primaryIndex)
            .with("callback", WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    // Only result code 0 carrying a media_list applies a new selection; anything
                    // else leaves the current one as it is.
                    if (resultCode != 0) return
                    val selectedList = resultData?.getParcelableArrayList<WebMedia>("media_list")
                    if (selectedList != null) {
                        updateSelection(selectedList)
                    }
                }
            }))
            .go(requireContext())
    }

    /**
     * 选择情况更新
     */
    private fun updateSelection(selectedMediaList: List<WebMedia>) {
        // Clears both selections, then re-marks items whose URL came back. Each URL is removed
        // from the set on its first match, and images are checked before videos, so a URL in both
        // lists marks only the image. Media without a URL are ignored. The clearing posts false
        // and the match later posts true to the same LiveData, so the true value is the one
        // observers get.
        toggleSelectAllImage(false)
        toggleSelectAllVideo(false)
        val selectedHash = mutableSetOf<String>()
        selectedMediaList.forEach {
            val url = it.url ?: return@forEach
            selectedHash.add(url)
        }
        val selectedImg = mutableListOf<ImageItem>()
        imageListAll.forEach {
            if (selectedHash.remove(it.url)) {
                (it.selected as MutableLiveData<Boolean>).postValue(true)
                selectedImg.add(it)
            }
        }
        val selectedVideo = mutableListOf<VideoItem>()
        videoListAll.forEach {
            if (selectedHash.remove(it.url)) {
                (it.selected as MutableLiveData<Boolean>).postValue(true)
                selectedVideo.add(it)
            }
        }

        webAntImageSelected.addAll(selectedImg)
        webAntVideoSelected.addAll(selectedVideo)
        // Selectability is turned off when the restored count reaches a cap.
        if (webAntImageSelected.size >= MAX_IMAGE_SELECT_SIZE) {
            imageSelectable.postValue(false)
        }
        if (webAntVideoSelected.size >= MAX_VIDEO_SELECT_SIZE) {
            videoSelectable.postValue(false)
        }

        selectedImageLive.postValue(webAntImageSelected)
        selectedVideoLive.postValue(webAntVideoSelected)
        updateTextHint()
    }

    /**
     * Save flow. The save button is made unclickable while it runs, and the method returns early
     * with the button restored if there is no host activity. Downloading and the watermark step
     * run on a background dispatcher behind a progress dialog. The dialog, the button and the
     * clipboard are then handled back on Main.
     */
    private fun saveSelection() {
        lifecycleScope.launch(Dispatchers.Main) {
            root?.let {
                it.secondTextView.isClickable = false
            }
            val hostActivity = activity ?: run {
                root?.let {
                    it.secondTextView.isClickable = true
                }
                return@launch
            }
            val dialog = KttProgressDialog(hostActivity)
            dialog.show()

            withContext(context = AppDispatchers.background()) {
                // 非水印的处理
                val list = ArrayList<String>()

                webAntImageSelected.forEach {
                    list.add(it.url)
                }
                webAntVideoSelected.forEach {
                    list.add(it.url)
                }
                val context = AppContextHolder.getContext()

                // Downloads images first and then videos, synchronously, into local files.
                val localList = ImageSaver.newBuilder(context)
                    .setRequestId("web_ant")
                    .addUrls(list).startSync()

                val selectedDataToCdn = LinkedHashMap<String, ImageItem>()
                webAntImageSelected.forEach {
                    // Pairs each image with localList by its index in list, so localList is taken
                    // to follow input order. If two images share a URL, both map to the first
                    // index. An index outside localList leaves localPath unset.
                    val index = list.indexOf(it.url)
                    if (index >= 0 && index < localList.size) {
                        it.localPath = localList[index]
                        selectedDataToCdn[localList[index]] = it
                    }
                }

                // For each local image, a non-empty URL from watermarkEraseForLocalFile is stored
                // as optCdnUrl and downloaded. If that yields a non-empty path, the first local
                // copy is deleted.
                if (isShrinkWatermark.value == true) {
                    for ((k, v) in selectedDataToCdn) {
                        val url = viewModel.watermarkEraseForLocalFile(k)

                        if (url.isNullOrEmpty()) {
                            continue
                        }
                        v.optCdnUrl = url

                        v.optLocalPath = ImageSaver.newBuilder(context)
                            .setRequestId("web_ant")
                            .addUrl(url).startSync()
                            .firstOrNull { it.isNullOrEmpty().not() }
                        // 删除
                        if (v.optLocalPath.isNullOrEmpty().not()) {
                            v.localPath?.let { path ->
                                FileUtils2.removeMediaFile(AppContextHolder.getContext(), path)
                            }
                        }
                    }
                }
            }
            dialog.dismiss()
            root?.let {
                it.secondTextView.isClickable = true
            }
            // Text is copied to the clipboard only when the text row is selected and its text is
            // non-empty; the toast differs between the two cases.
            val text = if (webAntText.data.selected.value == true) webAntText.data.text
                ?: "" else ""
            if (text.isNotEmpty()) {
                ClipboardUtils.copyToClipboard(hostActivity, text)
                ToastUtils.show("已保存到本地相册，文案已复制")
            } else {
                ToastUtils.show("已保存到本地相册")
            }

        }
    }

    /**
     * The loading dialog cannot be cancelled, and it is dismissed on every path through the
     * coroutine. Text whose trimmed length is over 1500 stops the publish with a toast. Only the
     * first selected video is sent, and a toast warns about upload time before selectLocalVideo
     * runs.
     */
    private fun go2Publish() {
        val _root = requireContext()
        val loading = KttProgressDialog(_root)
        loading.setCancelable(false)
        loading.setCanceledOnTouchOutside(false)
        loading.show()
        lifecycleScope.launch(Dispatchers.Main) {
            val imageListAll = mutableListOf<String>()
            webAntImageSelected.forEach {
                imageListAll.add(it.url)
            }
            val text = if (webAntText.data.selected.value == true) {
                webAntText.data.text ?: ""
            } else ""
            if (text.trim().length > 1500) {
                ToastUtils.show("最多输入1,500字符，请重新编辑")
                loading.dismiss()
                return@launch
            }
            var list = viewModel.selectedLocalList(imageListAll)
            // With watermark shrinking on, each image is replaced by the erase result. A null or
            // empty result keeps the original entry, and entries that end up null are dropped.
            if (isShrinkWatermark.value == true) {
                val localFile = ArrayList<String>()
                for (url in list) {
                    val imageUrl = viewModel.watermarkEraseForCdnUrl(url)
                    (if (imageUrl.isNullOrEmpty()) url else imageUrl)?.let { localFile.add(it) }
                }
                list = localFile
            }

            val videoList = webAntVideoSelected.firstOrNull()?.let { mutableListOf(it.url) } ?: mutableListOf()
            if (videoList.isNotEmpty()) {
                ToastUtils.show("上传视频需要较长时间，请耐心等待")
            }
            val videoSelected = viewModel.selectLocalVideo(videoList)

            Router.build("publish_page")
                .with("IMAGE_LIST", list)
                .with("VIDEO_LIST", videoSelected)
                .with("TITLE_TEXT", text)
                .with("SOURCE_URL", arguments?.getString("source") ?: "")
                .with("callback", WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        // Only result code 1 with no data finishes the host activity.
                        if (resultCode == 1 && resultData == null) {
                            activity?.finish()
                        }
                    }
                }))
                .go(context)
            loading.dismiss()
        }
    }

    /**
     * Either side of 1 or less (for example unknown 0 sizes) or an area of at most 400 counts as
     * small. So 1x1000 is small, while 10x50 = 500 is not.
     */
    private fun isSmallImg(img: ImageItem): Boolean {
        return img.width <= 1 || img.height <= 1 || img.width * img.height <= SMALL_IMG_GAP
    }

    private fun isSmallImg(img: WebImage): Boolean {
        return img.width <= 1 || img.height <= 1 || img.width * img.height <= SMALL_IMG_GAP
    }

    /**
     * Does nothing without arguments. The text is title_text followed by each moment's text, each
     * ending in a newline. A missing or non-List argument makes the cast throw, and it is replaced
     * by an empty list. Items are built on IO and rows are added on Main.
     */
    private fun initData() {
        val _args = arguments ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val sb = StringBuilder()

            _args.getString("title_text")?.let { textStr ->
                textOrigin = textStr
                sb.append(textStr).append("\n")
            }
            val referer = _args.getString("referer") ?: ""

            val imageList = try {
                _args.getSerializable("web_image_list") as List<WebImage>
            } catch (e: Throwable) {
                arrayListOf<WebImage>()
            }
            val videoList = try {
                _args.getSerializable("web_video_list") as List<WebVideo>
            } catch (e: Throwable) {
                arrayListOf<WebVideo>()
            }
            val momentSerializable = _args.getSerializable("moment_list")
            val momentList = try {
                momentSerializable as List<Moment>
            } catch (e: Throwable) {
                arrayListOf<Moment>()
            }
            momentsOrigin.addAll(momentList)
            momentList.forEach {
                sb.append(it.text).append("\n")
            }
            webAntText.data.text = sb.toString()



            // Headers must be filled before items are built, since every item receives this map.
            headers.clear()
            headers["referer"] = referer
            headers["user-agent"] = ua.getUserAgent()

            val isFilterSmall = isFilterSmall.value ?: true
            imageList.forEach {
                // 过滤小图
                if (isFilterSmall && isSmallImg(it)) {
                    return@forEach
                }
                imageListAll.add(
                    ImageItem(
                        it.url,
                        headers,
                        it.width,
                        it.height,
                        MutableLiveData(false),
                        imageSelectable
                    )
                )
            }

            videoList.forEach {
                videoListAll.add(
                    VideoItem(
                        it.url,
                        headers,
                        it.width,
                        it.height,
                        it.duration.toLong(),
                        MutableLiveData(false),
                        videoSelectable
                    )
                )
            }
            // If the adapter already exists, it is refreshed here. Otherwise initRecyclerV2 later
            // hands it the filled itemList.
            withContext(Dispatchers.Main) {
            itemList.apply {
                add(webAntText.data)

                add(webAntImageTitle.data)
                if (imageListAll.isEmpty()) {
                    add(EmptyState(getString(R.string.catch_empty_image), R.drawable.ic_catch_empty_image))
                } else {
                    addAll(imageListAll)
                }
                maxImageSize.postValue(imageListAll.size)

                add(webAntVideoTitle.data)
                if (videoListAll.isEmpty()) {
                    add(videoEmptyData.data)
                } else {
                    addAll(videoListAll)
                }
            }
            if (::webAntSelectionAdapter.isInitialized) {
                webAntSelectionAdapter.refreshData(itemList)
            }
            }
        }
    }

    /**
     * Both buttons ignore rapid repeat clicks. go2Publish only launches a coroutine and returns,
     * so firstTextView is clickable again right after the call. The text-row observer keeps button
     * state in step with text selection.
     */
    fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        toolbar.setTitle("选择素材")
        val _root = TabListBinding.inflate(inflater, container, false)
        initTab(_root)
        initRecyclerV2(_root)
        _root.firstTextView.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            _root.firstTextView.isClickable = false
            PLog.d(TAG, "on commit click start ")
            go2Publish()
            PLog.d(TAG, "on commit click end ")

            _root.firstTextView.isClickable = true
        }
        _root.secondTextView.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            saveSelection()
        }
        webAntText.data.selected.observe(viewLifecycleOwner) {
            updateTextHint()
        }
        root = _root
        return _root.root
    }

    /**
     * Text and images scroll to fixed rows 0 and 1. The video tab looks up its title row instead,
     * because its position depends on how many image rows came before it.
     */
    private fun initTab(rootVB: TabListBinding) {
        val tab = rootVB.tabLayout
        textTab = tab.newTab().apply {
            var text = "文本素材"
            setText(text)
            tab.addTab(this)
            view.setOnClickListener {
                scrollToPosition(0)
            }
        }
        imgTab = tab.newTab().apply {
            var text = "图片素材"
            setText(text)
            tab.addTab(this)
            view.setOnClickListener {
                scrollToPosition(1)
            }
        }
        videoTab = tab.newTab().apply {
            var text = "视频素材"
            setText(text)
            tab.addTab(this)
            view.setOnClickListener {
                // The video title row is looked up in itemList, which follows the row order set in
                // initData.
                scrollToPosition(itemList.indexOf(webAntVideoTitle.data))
            }
        }
    }

    /**
     * Only acts when the view exists and uses a FlexboxLayoutManager; the scroll is posted 50 ms
     * later on the RecyclerView.
     */
    private fun scrollToPosition(pos: Int) {
        val manager = root?.recyclerView?.layoutManager ?: return
        if (manager is FlexboxLayoutManager) {
            root?.recyclerView?.postDelayed({
                manager.scrollToPosition(pos)
            }, 50L)
        }
    }

    /**
     * The adapter receives itemList here and again after initData finishes loading. Header taps
     * flip select-all using the row's current state, and the image header's extra control flips
     * isShrinkWatermark.
     */
    private fun initRecyclerV2(_root: TabListBinding) {
        webAntSelectionAdapter = SelectAdapter()
        webAntSelectionAdapter.setLifecycleOwner(this)
        val manager = FlexboxLayoutManager(context).apply {
            flexWrap = 1
            flexDirection = 0
            justifyContent = 2
            alignItems = 0
        }
        _root.recyclerView.run {
            setHasFixedSize(true)
            layoutManager = manager
            adapter = webAntSelectionAdapter
        }
        webAntSelectionAdapter.refreshData(itemList)
        // 监听滚动事件，看看当前的顶部是文本还是图片或者视频
        _root.recyclerView.addOnScrollListener(createTabWatcher(manager))
        // Listener
        webAntSelectionAdapter.run {
            // 选择全部文本
            setTextTitleClickListener {
                toggleTextSelected(it.selected.value != true)
            }
            // 选择图片-全选按钮
            setImageTitleClickListener {
                toggleSelectAllImage(!it.checked)
            }
            setImageTitleExtraListener {
                isShrinkWatermark.postValue(it.switchState.value != true)
            }
            // 图片查看
            setPreviewImageListener {
                goPreviewSelection(it)
            }
            // 选中或取消选中图片
            setCheckImageListener {
                checkAndToggleImg(it)
            }
            // 视频查看
            setPreviewVideoListener {
                goPreviewSelection(it)
            }
            // 选中或取消选中视频
            setCheckVideoListener {
                checkAndToggleVideo(it)
            }
            // 选择全部视频
            setVideoTitleClickListener {
                toggleSelectAllVideo(!it.checked)
            }
        }
    }

    /**
     * 全选，或取消全选
     */
    private fun toggleSelectAllImage(toggle: Boolean) {
        if (toggle) {
            val filterSmall = isFilterSmall.value ?: false
            for (it in imageListAll) {
                if (webAntImageSelected.size >= MAX_IMAGE_SELECT_SIZE) {
                    break
                }
                if (it.selected.value == true || webAntImageSelected.contains(it)) {
                    continue
                }
                // 过滤小图
                if (filterSmall && isSmallImg(it)) {
                    continue
                }
                val selected = it.selected as MutableLiveData<Boolean>
                selected.postValue(true)
                webAntImageSelected.add(it)
            }
            imageSelectable.postValue(false)
        } else {
            val it = webAntImageSelected.iterator()
            while (it.hasNext()) {
                val next = it.next()
                val selected = next.selected as MutableLiveData<Boolean>
                selected.postValue(false)
                it.remove()
            }
            imageSelectable.postValue(true)
        }
        selectedImageLive.postValue(webAntImageSelected)
        updateTextHint()
    }

    private fun toggleFilterSmallImg(isFilter: Boolean) {
    }

    /**
     * 全选，或取消全选
     */
    private fun toggleSelectAllVideo(toggle: Boolean) {
        if (toggle) {
            videoListAll.forEach {
                if (webAntVideoSelected.size >= MAX_VIDEO_SELECT_SIZE) {
                    return@forEach
                }
                if (it.selected.value == true || webAntVideoSelected.contains(it)) {
                    return@forEach
                }
                val selected = it.selected as MutableLiveData<Boolean>
                selected.postValue(true)
                webAntVideoSelected.add(it)
            }
            videoSelectable.postValue(false)
        } else {
            val it = webAntVideoSelected.iterator()
            while (it.hasNext()) {
                val next = it.next()
                val selected = next.selected as MutableLiveData<Boolean>
                selected.postValue(false)
                it.remove()
            }
            videoSelectable.postValue(true)
        }
        selectedVideoLive.postValue(webAntVideoSelected)
        updateTextHint()
    }

    /**
     * Selecting is refused with a toast when the trimmed text is over 1500 characters; deselecting
     * always succeeds. The createView observer then updates the buttons.
     */
    private fun toggleTextSelected(toggle: Boolean) {
        if (toggle) {
            val text = webAntText.data.text ?: ""
            if (text.trim().length > 1500) {
                ToastUtils.show("最多输入1,500字符，请重新编辑")
                return
            }

            webAntText.data.selected.postValue(true)
        } else {
            webAntText.data.selected.postValue(false)
        }
    }

    // 接收图片和文字
    lateinit var webAntSelectionAdapter: SelectAdapter

    /**
     * initData starts here, before any view exists, so the load may finish before or after
     * initRecyclerV2 runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply {
            StatusBarUtils.setStatusBarColorAlpha(this, 0, 0)
        }
        initData()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return WebAntSelectionViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        checkLoadErrorAndUploadLog()
    }

    private fun checkLoadErrorAndUploadLog() {
        if (loadErrorImage.isEmpty()) return

    }

    private fun createTabWatcher(manager: FlexboxLayoutManager): RecyclerView.OnScrollListener {
        return TabScrollWatcher(manager)
    }

    private fun onImageLoadError(item: ImageItem) {
        loadErrorImage.add(item.url)
    }

    /**
     * Keeps the tabs in sync with scrolling. If the last visible row is the adapter's last row,
     * the video tab is selected. Otherwise the first visible row's view type picks the tab: 20496
     * text, 20497/20498 images, 20499/20500 video. Any other type changes nothing.
     */
    inner class TabScrollWatcher constructor(val manager: FlexboxLayoutManager) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val firstPos = manager.findFirstVisibleItemPosition()
            val lastPos = manager.findLastVisibleItemPosition()
            val itemAdapter = webAntSelectionAdapter
            val viewType = itemAdapter.getItemViewType(firstPos)
            Log.i(
                TAG,
                "createTabWatcher, firstPos:$firstPos, lastPos:$lastPos, viewType:$viewType"
            )
            if (lastPos == itemAdapter.itemCount - 1) {
                videoTab?.select()
                return
            }
            if (firstPos < 0) return
            when (viewType) {
                20496 -> {
                    textTab?.select()
                }
                20497,
                20498 -> {
                    imgTab?.select()
                }
                20499,
                20500 -> {
                    videoTab?.select()
                }
            }
        }
    }
}
