/*
 * Shows a four-column grid of default web sources and a vertical list of custom sources, both from
 * WebCollectionListViewModel. It lets the user open a typed, pasted or tapped link in the
 * "ant_helper_view" page, and add, edit or delete custom sources. onCreate creates the view model
 * and subscribes to it, and each pageItems emission is split by the default flag into the two
 * adapters. Edits run the view model's suspend calls in coroutines and report errors as toasts.
 * The companion flags and mGuider keep the clipboard link prompt and the one-time search-bar guide
 * from showing at the same time.
 */
package com.valdanor.kuaituantuan.web.ant

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.UrlUtils
import com.valdanor.im.uikit.widget.holder.OnAnchorClickListener
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.ComposeSearchBar
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.SwipeItemLayout
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.exception.HttpBusinessException
import com.valdanor.kuaituantuan.common.utils.KeyboardUtils2
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.platform.guider.GuideStep
import com.valdanor.kuaituantuan.platform.guider.Guider
import com.valdanor.kuaituantuan.platform.guider.RoundRect
import com.valdanor.kuaituantuan.platform.guider.ViewUtils
import com.valdanor.kuaituantuan.web_ant.ModifyAntSourceDialog
import com.valdanor.kuaituantuan.web_ant.WebCollectionListViewModel
import com.valdanor.kuaituantuan.web_ant.WebPageItem
import com.valdanor.kuaituantuan.web_ant.WebPageItemEdit
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding2.SearchPageBinding
import viewbinding2.SingleTextFrameBinding

@Route("ant_helper_list_deprecated")
class WebAntHelperFragmentV2 : BaseFragment() {

    companion object {
        /**
         * Used as the log tag for every log call in this class.
         */
        const val TAG = "WebAntHelperFragmentV2"

        /**
         * Key of a boolean in the global SETTING-scene MMKV store; once it is true,
         * determineGuider returns null and the search guide never shows again.
         */
        const val KEY_HAS_SHOW_SEARCH_GUIDE = "has_show_search_guide"

        /**
         * Companion state, shared by every instance until onDestroy clears it. It holds the last
         * clipboard text already offered, so the same text is not offered twice.
         */
        var preClipData: String? = null
        /**
         * True while the clipboard prompt is open; tryTriggerSearchGuider skips the guide while it
         * is set.
         */
        var isClipDataPopping = false
    }

    /**
     * Both adapters are created in onViewCreated, before initDefaultItemRv and initCustomItemRv
     * attach listeners to them.
     */
    private lateinit var webAntCustomItemAdapter: WebAntCustomAdapter
    private lateinit var webAntDefaultItemAdapter: WebAntDefaultAdapter
    /**
     * Stays non-null while the search guide may still run; the guide's done button sets it back to
     * null.
     */
    var mGuider: Guider? = null
    private lateinit var mSearchLayout: ComposeSearchBar
    @Volatile
    lateinit var viewModel: WebCollectionListViewModel

    lateinit var contentView: SearchPageBinding

    /**
     * Gets one DataWrapper appended each time initData runs.
     */
    private val headerData = mutableListOf<Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return WebAntHelperViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Sets up the toolbar before the binding is inflated; contentView is assigned here and
        // used later by onViewCreated, the observers and onResume.
        delegateToolBar()
        contentView = SearchPageBinding.inflate(inflater, container, false)
        return contentView.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webAntCustomItemAdapter = WebAntCustomAdapter()
        webAntDefaultItemAdapter = WebAntDefaultAdapter()

        initDefaultItemRv(contentView)
        initCustomItemRv(contentView)
        mSearchLayout = contentView.searchBar
        // Searching hands the text to go2WebAnt, which decides whether it holds a usable link.
        mSearchLayout.setSearchListener(object : ComposeSearchBar.SearchListener {
            override fun onSearch(searchText: String) {
                Log.i(TAG, "setSearchListener, searchText:$searchText")
                go2WebAnt(searchText)
            }
        })
        tryTriggerSearchGuider(mSearchLayout)
        contentView.toolbar.root.setOnClickListener {
            showAddSourceDialog()
        }
        // Returning false lets the touch go on to the list for scrolling and swiping; the listener
        // only closes the keyboard.
        contentView.secondRecyclerView.setOnTouchListener { v, event ->
            Log.i(TAG, "setOnTouchListener, v%s", v)
            if (isAdded) {
                KeyboardUtils2.closeKeyboard(requireContext())
            }
            return@setOnTouchListener false
        }
    }

    private fun initDefaultItemRv(binding: SearchPageBinding) {
        webAntDefaultItemAdapter.itemClickListener = OnClickListener { item ->
            onClickItem(item)
        }
        binding.recyclerView.apply {
            setHasFixedSize(true)
            // Default sources go into a grid with four cells per row.
            layoutManager = GridLayoutManager(this@WebAntHelperFragmentV2.context, 4)
            adapter = webAntDefaultItemAdapter
        }
    }

    private fun initCustomItemRv(binding: SearchPageBinding) {
        webAntCustomItemAdapter.itemClickListener = OnClickListener { item ->
            onClickItem(item)
        }
        // The anchor click opens the edit dialog and the extra click asks to delete.
        webAntCustomItemAdapter.anchorClickListener = OnAnchorClickListener { _, item ->
            showModifySourceDialog(item)
        }
        webAntCustomItemAdapter.extraClickListener = OnClickListener { item ->
            delSource(item)
        }
        val recyclerView: RecyclerView = binding.secondRecyclerView
        val refreshLayout: SmartRefreshLayout = binding.contentLayout
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@WebAntHelperFragmentV2.context, RecyclerView.VERTICAL, false)
            adapter = webAntCustomItemAdapter
            // Lets rows be swiped open, exposing the extra action that delSource handles.
            addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(requireContext()))

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Paging is driven here and not by the refresh layout, whose load-more is
                    // turned off below. It fires once scrolling stops and the list cannot scroll
                    // further down (direction 1).
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                            1
                        )
                    ) {
                        // 滚动到底，加载更多数据
                        viewModel.loadMore()
                    }
                }
            })
        }
        refreshLayout.apply {

            setEnableLoadMore(false)
            // Pull-to-refresh reloads from the start; finishRefresh is called in initData when
            // data or an empty state arrives.
            setOnRefreshListener {
                viewModel.refresh()
            }
        }
    }

    private fun initData() {
        headerData.add(
            DataWrapper(
                UrlHolder(null),
                20483
            )
        )
        // Every emission replaces both adapters' data: items with default set go to the grid and
        // the rest go to the list, each keeping its order.
        viewModel.pageItems.observe(this) {
            val list = splitList(it)
            webAntDefaultItemAdapter.refreshData(list.first)
            webAntCustomItemAdapter.refreshData(list.second)
            contentView.contentLayout.finishRefresh()
        }
        // Stops the refresh spinner even when nothing is loaded, so a refresh with no results does
        // not spin forever.
        viewModel.emptyState.observe(this) {
            contentView.contentLayout.finishRefresh()
        }
        // Starts the first load as soon as the observers are in place.
        viewModel.refresh()
    }

    /**
     * Checks in this order, stopping at the first failure with a toast: blank URL, then a URL that
     * UrlUtils.matches rejects.
     */
    private fun onClickItem(item: WebPageItem) {
        val url = item.pageUrl
        if (url.isNullOrBlank()) {
            ToastUtils.showToastMessage("网址不能为空")
            return
        }
        if (!UrlUtils.matches(url)) {
            ToastUtils.showToastMessage("未搜到相关素材，请检查网址后重试")
            return
        }
        if (isAdded) {
            KeyboardUtils2.closeKeyboard(requireContext())
        }
        var finalUrl = url

        // Only default items whose URL matches this regex get the flag. It is appended with & when
        // the URL already has a query and with ? otherwise, so "a?b=1" becomes
        // "a?b=1&show_hint=1".
        if (item.default && Regex(".+(xiaohongshu|xhslink).+").matches(url)) {
            finalUrl += if (url.contains("?")) "&show_hint=1" else "?show_hint=1"
        }

        // Request code 1 is the code onActivityResult waits for.
        Router.build("ant_helper_view")
            .with("url", finalUrl)
            .requestCode(1)
            .go(requireContext())
    }

    private fun delegateToolBar() {
        getToolbar().setTitle(getString(R.string.ant_helper_title))
        getToolbar().setRightText(getString(R.string.ant_helper_red))
        getToolbar().setRightTextVisible(true)
        getToolbar().setRightTextColor(resources.getColor(R.color.ant_helper_toolbar_right_text))
        getToolbar().setRightTextSize(13F)
        // The right text shows a dialog only while the fragment still has a context.
        getToolbar().setRightClickListener {
            context?.apply {
                RedBookAntGuiderDialog.show(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Resets the view model only when the page opened with request code 1 returns result code
        // 1; other results leave the lists unchanged.
        if (requestCode == 1 && resultCode == 1) {
            viewModel.reset()
        }
    }

    private fun showAddSourceDialog() {
        activity?.let {
            val dlg = ModifyAntSourceDialog(it)
            // This callback is the dialog's submit path. The name is checked before the URL, so at
            // most one toast appears.
            dlg.setCancelListener {
                when {
                    TextUtils.isEmpty(dlg.getNameText()) -> ToastUtils.showToastMessage(
                        AppContextHolder.getContext()
                            .getString(R.string.input_title_toast)
                    )

                    TextUtils.isEmpty(dlg.getUrlText()) -> ToastUtils.showToastMessage(
                        AppContextHolder.getContext()
                            .getString(R.string.input_url_toast)
                    )
                    else -> lifecycleScope.launch(Dispatchers.Main) {
                        if (addSource(dlg.getNameText(), dlg.getUrlText())) {
                            dlg.dismiss()
                        }
                    }
                }
            }
            dlg.show()
            dlg.setHeaderText(getString(R.string.add_ant_url_popup_title))
        }
    }

    /**
     * Fills the dialog with the item's current name and URL, treating null as empty, and sends the
     * edit for the same pageId.
     */
    private fun showModifySourceDialog(item: WebPageItem) {
        val context = requireContext()
        val dlg = ModifyAntSourceDialog(context)
        dlg.setCancelListener {
            // The || short-circuits, so the URL is checked only when the name is present and at
            // most one toast is shown.
            if (!checkNoEmpty(
                    dlg.getNameText(),
                    getString(R.string.input_title_toast)
                ) || !checkNoEmpty(
                    dlg.getUrlText(),
                    getString(R.string.input_url_toast)
                )
            ) {
                return@setCancelListener
            }

            // Runs in the view model's scope, not the fragment's lifecycle scope. The dialog is
            // closed only after modifyItem returns without throwing.
            viewModel.viewModelScope.launch {
                try {
                    val webPageItemEdit = WebPageItemEdit(
                        item.pageId,
                        dlg.getNameText(),
                        dlg.getUrlText(),
                        3
                    )
                    viewModel.modifyItem(item, webPageItemEdit)
                    dlg.dismiss()
                } catch (e: HttpBusinessException) {
                    // Business errors show the exception's own message; any other exception shows
                    // a generic string and is logged.
                    ToastUtils.showToastMessage(e.message)
                } catch (e: Exception) {
                    ToastUtils.showToastMessage(getString(R.string.ant_helper_add_source_error))
                    PLog.w(TAG, "modify source url error $e")
                }
            }
        }
        dlg.show()
        dlg.appendText(item.pageName ?: "", item.pageUrl ?: "")
        dlg.setHeaderText(getString(R.string.edit_ant_url_popup_title))
    }

    /**
     * Returns false and shows the given toast for null or empty text, otherwise returns true.
     */
    private fun checkNoEmpty(str: String?, toast: String): Boolean {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToastMessage(toast)
            return false
        }
        return true
    }

    /**
     * Deletion waits for the positive button, and the dialog stays open if delItem throws.
     */
    private fun delSource(item: WebPageItem) {
        val dlg = KttDialog(requireContext())
        dlg.apply {
            setTitleText(AppContextHolder.getContext().getString(R.string.ant_helper_del_source_title))
            setPositiveButton(
                AppContextHolder.getContext().getString(R.string.ant_helper_del_source_confirm)
            ) {
                this@WebAntHelperFragmentV2.lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        viewModel.delItem(item)
                        dlg.dismiss()
                    } catch (e: HttpBusinessException) {
                        ToastUtils.showToastMessage(e.message)
                    } catch (e: Exception) {
                        ToastUtils.showToastMessage(
                            AppContextHolder.getContext().getString(R.string.ant_helper_add_source_error)
                        )
                        PLog.w(TAG, "del source url error $e")
                    }
                }
            }
            show()
        }
    }

    /** Errors are shown as toasts; the caller learns of them from the false result. */
    suspend fun addSource(title: String, url: String): Boolean {
        try {
            val webPageItemEdit = WebPageItemEdit(
                null,
                title,
                completeUrl(url),
                1
            )
            viewModel.addItem(webPageItemEdit)
            return true
        } catch (e: HttpBusinessException) {
            ToastUtils.showToastMessage(e.message)
        } catch (e: Exception) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.ant_helper_add_source_error))
            PLog.w(TAG, "add source url error $e")
        }
        return false
    }

    private fun completeUrl(url: String): String {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "https://$url"
        }
        return url
    }

    /**
     * Splits the list in one pass into items with default set and the rest, keeping the original
     * order within each.
     */
    private fun splitList(list: List<WebPageItem>): Pair<List<WebPageItem>, List<WebPageItem>> {
        val defaultItemList = mutableListOf<WebPageItem>()
        val customItemList = mutableListOf<WebPageItem>()
        list.forEach {
            if (it.default) {
                defaultItemList.add(it)
            } else {
                customItemList.add(it)
            }
        }
        return defaultItemList to customItemList
    }

    private fun go2WebAnt(searchText: String) {
        if (TextUtils.isEmpty(searchText)) {
            return
        }

        val firstUrl = extractLinks(searchText).let {
            if (it.isEmpty()) {
                completeUrl(searchText)
            } else {
                completeUrl(it.first())
            }
        }

        if (UrlUtils.matches(firstUrl)) {
            if (isAdded) {
                KeyboardUtils2.closeKeyboard(requireContext())
            }
            // Opening the page comes first; saving the link as a source runs afterwards in the
            // lifecycle scope.
            Router.build("ant_helper_view")
                .with("url", firstUrl)
                .requestCode(1)
                .go(requireContext())
            lifecycleScope.launch {
                // The source is named after the URL's host, falling back to the full URL when
                // parsing gives no host. Failures only toast, because addSource's result is
                // ignored here.
                val host = Uri.parse(firstUrl).host ?: firstUrl
                addSource(host, firstUrl)
            }
        } else {
            ToastUtils.showToastMessage("未搜到相关素材，请检查网址后重试")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply {
            StatusBarUtils.setStatusBarColorAlpha(this, 0, 0)
        }
        // The view model must exist before initData, which subscribes to it and starts the first
        // refresh.
        viewModel = ViewModelProvider(this)[WebCollectionListViewModel::class.java]
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The companion fields outlive the instance, so they are cleared here. Without this, a
        // later instance would skip clipboard text already offered, or the guide would see a
        // prompt that is already gone.
        preClipData = null
        isClipDataPopping = false
    }

    override fun onResume() {
        super.onResume()
        // Checks the clipboard 500 ms after each resume, posted on the root view so it runs on the
        // main thread once the view exists.
        contentView.root.postDelayed({
            determineClipDialog()
        }, 500)
    }

    /**
     * Offers to open links from the clipboard. It stops early when the guide is showing, the
     * fragment is detached, the clipboard is empty or not text, the text equals preClipData, or
     * the text contains no link.
     */
    fun determineClipDialog() {

        if (mGuider?.isShowing() == true) {
            return
        }

        val activity = activity ?: return

        val clipboardManager = activity.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager

        if (!clipboardManager.hasPrimaryClip()) return

        // Reads only the first clip item, converted to text.
        val originalData =
            clipboardManager.primaryClip?.getItemAt(0)?.coerceToText(requireContext())
                ?.toString()

        if (originalData.isNullOrEmpty()) return

        if (TextUtils.equals(preClipData, originalData)) {
            return
        }

        val urlList = extractLinks(originalData)


        if (urlList.isEmpty()) return

        // The flag is cleared in the callback whichever button is chosen. A positive answer passes
        // the whole clipboard text to go2WebAnt, which picks out the first link.
        isClipDataPopping = true
        UrlCheckDialog.show(activity, originalData, object : BooleanCallback {
            override fun onResult(result: Boolean) {
                if (result) go2WebAnt(originalData)
                isClipDataPopping = false
            }
        })
        // Recorded right after the prompt opens, so the same text is not offered again on later
        // resumes whatever the user answered.
        preClipData = originalData
    }

    /**
     * 提取文本中所有链接
     */
    private fun extractLinks(clipText: String): MutableList<String> {
        val list = mutableListOf<String>()
        // Each pair from indexOfUrl is used as start and end for substring. A pair that throws is
        // logged and skipped, and empty substrings are dropped, so the result can be empty.
        UrlUtils.indexOfUrl(clipText).forEach {
            try {
                clipText.substring(it.first, it.second).let { str ->
                    if (!TextUtils.isEmpty(str)) {
                        list.add(str)
                    }
                }
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
            }
        }
        return list
    }


    /**
     * 未展示过搜索引导时，给出引导使用的步骤
     */
    private fun determineGuider(anchor: View): Guider? {

        // Once the persisted flag is set there is no guide, and tryTriggerSearchGuider keeps
        // mGuider null.
        if (MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).getBoolean(KEY_HAS_SHOW_SEARCH_GUIDE, false)) {
            return null
        }
        return Guider(anchor.context).apply {
            addStep(object : GuideStep {
                override fun run(handle: Guider.GuideHandle) {

                    // 将锚点在屏幕上的位置转换为引导蒙层内部的坐标系
                    fun transformRect(screenRect: Rect): RoundRect {
                        // The highlight spans the mask's full width from x = 0, and only the
                        // anchor's vertical bounds are moved into mask coordinates. Anchor top 300
                        // and bottom 420 with mask top 100 and right 1080 give RectF(0, 200, 1080,
                        // 320).
                        val maskBounds = handle.getMaskBounds()
                        val res = RectF(
                            0F,
                            (screenRect.top - maskBounds.top).toFloat(),
                            maskBounds.right.toFloat(),
                            (screenRect.bottom - maskBounds.top).toFloat()
                        )
                        return RoundRect(res)
                    }

                    val anchorRect = ViewUtils.getScreenBounds(anchor)
                    val roundRect = transformRect(anchorRect)

                    // 引导矩形添加到引导层中，并保留柄
                    val anchorRectHandle = handle.addRect(roundRect)

                    // 文本视图
                    val container =
                        SingleTextFrameBinding.inflate(LayoutInflater.from(anchor.context))
                    // Kept in a variable so the done button can unregister the listener that is
                    // registered further down.
                    var onLayoutListener: View.OnLayoutChangeListener? = null
                    // 文本视图完成按钮事件
                    container.textView.setOnClickListener {
                        // Tear-down order: stop tracking the anchor, remove the mask, persist the
                        // flag, and drop mGuider. The clipboard check then runs after 50 ms, since
                        // determineClipDialog returned early while the guide was showing.
                        onLayoutListener?.let { anchor.removeOnLayoutChangeListener(it) }
                        handle.detach()
                        MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).encodeBoolean(KEY_HAS_SHOW_SEARCH_GUIDE, true)
                        mGuider = null
                        contentView.root.postDelayed({
                            determineClipDialog()
                        }, 50)
                    }

                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    container.root.layoutParams = params

                    // 引导分层返回挂载点时的回调
                    val layoutCallback = object : Guider.GuideHandle.LayoutCallback {
                        override fun onLayout(layer: FrameLayout?) {
                            // The layer can be null, and then nothing is attached.
                            layer ?: return
                            // 将文本视图附加到引导视图中
                            if (container.root.parent == layer) {
                                // Layout may be reported more than once, so the view is added only
                                // when it is not already in this layer, after removing it from any
                                // earlier parent.
                                return
                            }
                            ViewUtils.removeFromParent(container.root)
                            layer.addView(container.root, params)
                        }
                    }

                    // 更新矩形的尺寸和位置以及文本视图位置
                    val updatePosition = {
                        val newRect = transformRect(ViewUtils.getScreenBounds(anchor))
                        val lp = (container.root.layoutParams as ViewGroup.MarginLayoutParams)
                        lp.topMargin = newRect.rect.bottom.toInt()
                        handle.updateRect(anchorRectHandle, newRect)
                    }

                    // 布局变化的监听，用于更新矩形的尺寸和位置
                    val layoutChangeListener = View.OnLayoutChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
                        updatePosition()
                    }
                    onLayoutListener = layoutChangeListener
                    anchor.addOnLayoutChangeListener(layoutChangeListener)

                    PLog.d("GUIDER", "get rect ${anchorRect.toShortString()}")

                    // 设置蒙层颜色
                    handle.setColor(anchor.resources.getColor(R.color.ant_helper_guider_mask))
                    // The text view's top margin equals the highlight's bottom, placing the text
                    // just below the highlighted bar; updatePosition keeps that relation.
                    val lp = (container.root.layoutParams as ViewGroup.MarginLayoutParams)
                    // 初始化文本位置
                    lp.topMargin = roundRect.rect.bottom.toInt()
                    // 附加到引导蒙层
                    handle.applyLayout(layoutCallback)
                }
            })
        }
    }

    /**
     * 尝试触发搜索栏操作引导，剪贴板链接弹窗展示中时不触发。
     */
    private fun tryTriggerSearchGuider(anchor: View) {
        // The guide waits while the clipboard prompt is open. It can still start later, because
        // the guide's done button is the only path that re-checks the clipboard.
        if (isClipDataPopping) {
            return
        }
        // Builds the guide only once and reuses it; if determineGuider returns null, start is not
        // called.
        if (mGuider == null) {
            mGuider = determineGuider(anchor)
        }
        mGuider?.start()
    }

}
