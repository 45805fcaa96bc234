/*
 * Shows a screen of saved web pages backed by WebCollectionListViewModel, with a search card above
 * the pages and an edit entry below them. onCreate sets up the fixed groups and observers, and
 * each page list update is merged by refreshData into one list that the adapter diffs through
 * DiffCallback. Holder clicks reach onListHolderEvent, which opens add, edit or delete dialogs or
 * opens ant_helper_view with requestCode 1, whose result reloads the list. After each resume a
 * copied link may be offered in a dialog, and the companion flags keep the search guide from
 * overlapping it.
 */
package com.valdanor.kuaituantuan.web.ant

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContext
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.UrlUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.SwipeItemLayout
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.exception.HttpBusinessException
import com.valdanor.kuaituantuan.common.utils.KeyboardUtil
import com.valdanor.kuaituantuan.common.utils.StatusBarUtil
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.platform.guider.Guider
import com.valdanor.kuaituantuan.platform.guider.GuiderCallback
import com.valdanor.kuaituantuan.platform.guider.GuiderUtils
import com.valdanor.kuaituantuan.platform.guider.HoleShape
import com.valdanor.kuaituantuan.web_ant.ModifyAntSourceDialog
import com.valdanor.kuaituantuan.web_ant.WebCollectionListViewModel
import com.valdanor.kuaituantuan.web_ant.WebPageItem
import com.valdanor.kuaituantuan.web_ant.WebPageItemEdit
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import databinding.FragmentWebAntHelperBinding
import databinding.WebAntSearchGuiderBinding
import feeds.FeedsAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listdelegate.DataDelegate
import screen.ScreenUtil

@Route("ant_helper_list")
class WebAntHelperFragment : BaseFragment() {

    /**
     * Assigned in onCreate just before initData, which is the first code to use it.
     */
    private lateinit var viewModel: WebCollectionListViewModel
    private val dataDelegate by lazy {
        createDataDelegate()
    }
    /**
     * The adapter is created lazily on first use, which is either refreshData from the page list
     * observer or initRecycler, whichever runs first.
     */
    private val adapter by lazy {
        FeedsAdapter(this, dataDelegate)
    }
    /**
     * refreshData joins the three groups in this order: the search card, the web pages from the
     * view model, then the edit entry.
     */
    private val headerData = mutableListOf<Any>()
    private val groupWebData = mutableListOf<Any>()
    private val groupEditData = mutableListOf<Any>()

    /**
     * Null until onCreateView has inflated the layout, so callbacks reach views only through safe
     * calls.
     */
    private var root: FragmentWebAntHelperBinding? = null

    /**
     * Guide built by determineGuider and reused; it is set to null when the user taps the guide
     * button.
     */
    private var mGuider: Guider? = null

    /**
     * Layout listener currently on the guided item view, kept so it can be removed before a new
     * one is added or when the guide closes.
     */
    private var mLayoutListener: View.OnLayoutChangeListener? = null

    private fun addSource() {
        val activity = activity ?: return
        val dialog = ModifyAntSourceDialog(activity as Context)
        // The name is checked before the url, so when both are empty only the title toast appears.
        dialog.setOnConfirmListener { _ ->
            if (dialog.inputName().isNullOrEmpty()) {
                ToastUtils.showToastMessage(AppContext.getApplication().getString(R.string.input_title_toast))
                return@setOnConfirmListener
            }
            if (dialog.inputUrl().isNullOrEmpty()) {
                ToastUtils.showToastMessage(AppContext.getApplication().getString(R.string.input_url_toast))
                return@setOnConfirmListener
            }
            // The dialog is dismissed after the add succeeds; on failure it stays open with the
            // user's input.
            this.lifecycleScope.launch(Dispatchers.Main) {
                if (addSource(dialog.inputName(), dialog.inputUrl())) {
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    /**
     * Returns true for non-empty text; for empty text it shows the given toast and returns false,
     * which callers use to leave the confirm handler.
     */
    private fun checkNoEmpty(text: String, toast: String): Boolean {
        return if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastMessage(toast)
            return false
        } else true
    }

    private fun completeUrl(url: String): String {
        return if (!url.startsWith("http://") && !url.startsWith("https://")) {
            "https://$url"
        } else {
            url
        }
    }

    private fun createDataDelegate(): DataDelegate = ItemTypeResolver()

    // 20480: 默认推荐条目，20481: 普通条目
    private fun createDecoration() = object : RecyclerView.ItemDecoration() {
        private val paint = Paint()
        private val rect = Rect()

        // Pixel sizes are computed once from dp when the decoration is created.
        private val headerSpacing = ScreenUtil.dip2px(16f)
        private val dividerHeight = ScreenUtil.dip2px(.5f)

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view that no longer belongs to a holder gets no offset.
            val holder = parent.findContainingViewHolder(view) ?: return
            when (holder.itemViewType) {
                20481 -> {
                    val pos = holder.adapterPosition
                    val prePos = pos - 1
                    // The first row has no predecessor and gets no gap. While a row is being
                    // removed its adapterPosition is NO_POSITION (-1), which gives prePos -2 and
                    // also returns here.
                    if (prePos < 0) return
                    // Example: with default items at positions 1 and 2 and ordinary items at 3 and
                    // 4, only position 3 gets headerSpacing added to its top, because position 4
                    // follows a 20481 item.
                    when (adapter.getItemViewType(prePos)) {
                        20480 -> {
                            outRect.top += headerSpacing
                        }
                    }
                }
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            // save and restore wrap the loop so the canvas state is unchanged after drawing.
            canvas.save()
            for (child in parent.children) {
                val holder = parent.findContainingViewHolder(child) ?: continue
                when (holder.itemViewType) {
                    // Default rows get a white background stretched to the full screen width,
                    // covering any horizontal margins.
                    20480 -> {
                        paint.color = Color.WHITE
                        parent.getDecoratedBoundsWithMargins(child, rect)
                        rect.left = 0
                        rect.right = ScreenUtil.getScreenWidth()
                        canvas.drawRect(rect, paint)
                    }
                    20481 -> {
                        paint.color = Color.WHITE
                        parent.getDecoratedBoundsWithMargins(child, rect)
                        // For ordinary rows this paints a white bar headerSpacing wide and
                        // dividerHeight high at the bottom-left corner of the row's decorated
                        // bounds.
                        rect.top = rect.bottom - dividerHeight
                        rect.right = rect.left + headerSpacing
                        canvas.drawRect(rect, paint)
                    }
                }
            }
            canvas.restore()
        }
    }

    private fun delSource(item: WebPageItem) {
        // The confirm button runs the delete in the fragment's lifecycle scope. The dialog closes
        // only if deleteWebPage returns without throwing. Business errors show their own message,
        // and any other error shows a generic toast and is logged.
        KttDialog(requireContext()).apply {
            setContent(AppContext.getApplication().getString(R.string.great_tip))
            setConfirmButton(AppContext.getApplication().getString(R.string.del_tip)) {
                this@WebAntHelperFragment.lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        viewModel.deleteWebPage(item)
                        dismiss()
                    } catch (e: HttpBusinessException) {
                        ToastUtils.showToastMessage(e.message)
                    } catch (e: Exception) {
                        ToastUtils.showToastMessage(AppContext.getApplication().getString(R.string.operation_fail))
                        PLog.w(TAG, "del source url error $e")
                    }
                }

            }
        }.show()
    }

    private fun delegateToolBar() {
        getToolbar().run {
            setTitle(getString(R.string.home_ant_helper_title))
            setRightText(getString(R.string.title_more))
            setRightVisible(true)
            setRightTextColor(this@WebAntHelperFragment.resources.getColor(R.color.text_tertiary))
            setRightTextSize(13f)
            // The More text opens WebAntMoreDialog only while the fragment still has a context.
            setOnRightClickListener {
                this@WebAntHelperFragment.context?.run {
                    WebAntMoreDialog.show(this)
                }
            }
        }
    }

    private fun determineClipDialog() {
        if (mGuider?.isShowing() == true) {
            // 正在引导中，不弹
            return
        }
        val activity: Activity = activity ?: return
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!clipboard.hasPrimaryClip()) return
        // Only the first clip item is read. A missing clip or missing text becomes an empty string
        // and stops here.
        val cs =
            clipboard.primaryClip?.getItemAt(0)?.coerceToText(requireContext())?.toString() ?: ""
        if (cs.isEmpty()) return
        // preClipData holds the last text offered, so each distinct clipboard text is offered
        // once. It lives in the companion object, so it outlasts this fragment instance until
        // onDestroy clears it.
        if (TextUtils.equals(preClipData, cs)) return
        val urls = extractLinks(cs)
        // Text without a link is not recorded, so it is checked again on the next resume.
        if (urls.isEmpty()) return
        // Set while the dialog is open so tryTriggerSearchGuider will not start the guide over it.
        // The callback clears it whether the user confirms or not.
        isClipDataPopping = true
        val clipText = cs
        ClipLinkDialog.show(activity, clipText, object : ClipLinkCallback {
            override fun onResult(confirmed: Boolean) {
                if (confirmed) {
                    go2WebAnt(clipText)
                }
                isClipDataPopping = false
            }

        })
        // Recorded right after the dialog is shown, before the user answers, so the same text is
        // not offered again even if it is declined.
        preClipData = cs
    }

    private fun determineGuider(itemView: View): Guider? {
        val mmkv = MMKV.of(MMKV.SCENE.SETTING)
        // Once has_show_search_guide is set in the setting store this returns null, so the guide
        // stops appearing after the user has tapped its button.
        if (mmkv.getBoolean("has_show_search_guide", false)) {
            return null
        }
        return Guider(itemView.context).apply {
            setCallback(object : GuiderCallback {
                override fun onSeasonStart(token: Guider.Token) {
                    // The hole spans the full container width and the item's height, with the
                    // item's global rect shifted into container coordinates. Example: an item with
                    // top 300 and bottom 420 on screen and a container top of 100 gives a hole
                    // from y 200 to 320, and the guide view's top margin becomes 320.
                    val globalRect = GuiderUtils.getGlobalRect(itemView)
                    val localRect = token.containerRect
                    val dockLocalRect = RectF(
                        0f,
                        (globalRect.top - localRect.top).toFloat(),
                        localRect.right.toFloat(),
                        (globalRect.bottom - localRect.top).toFloat()
                    )
                    val dock = HoleShape(dockLocalRect)
                    val id = token.addHole(dock)

                    val holePosition =
                        WebAntSearchGuiderBinding.inflate(LayoutInflater.from(itemView.context)).apply {
                            // Tapping the button closes the guide, detaches the layout listener,
                            // stores the shown flag and drops mGuider. It then checks the
                            // clipboard 50 ms later, because determineClipDialog skips while a
                            // guide is showing.
                            button.setOnClickListener {
                                token.dismiss()
                                mLayoutListener?.let { itemView.removeOnLayoutChangeListener(it) }
                                mLayoutListener = null
                                // 不再弹出搜索引导
                                mmkv.putBoolean("has_show_search_guide", true)
                                mGuider = null
                                this@WebAntHelperFragment.root?.root?.postDelayed({
                                    determineClipDialog()
                                }, 50)
                            }
                        }
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    holePosition.root.layoutParams = params
                    // Adds the guide view to the overlay at most once; if it is attached to
                    // another parent, it is removed from there first.
                    val overlayAttacher = object : Guider.Token.OverlayAttacher {
                        override fun onAttach(overlay: FrameLayout?) {
                            if (overlay == null) return
                            if (holePosition.root.parent == overlay) return
                            GuiderUtils.removeFromParent(holePosition.root)
                            overlay.addView(
                                holePosition.root,
                                params
                            )
                        }
                    }

                    // 条目布局变化时同步更新引导位置
                    val updatePosition = {
                        val globalRect = GuiderUtils.getGlobalRect(itemView)
                        val localRect = token.containerRect
                        val dockLocalRect = RectF(
                            0f,
                            (globalRect.top - localRect.top).toFloat(),
                            localRect.right.toFloat(),
                            (globalRect.bottom - localRect.top).toFloat()
                        )
                        val dock = HoleShape(dockLocalRect)
                        val lp = (holePosition.root.layoutParams as ViewGroup.MarginLayoutParams)
                        lp.topMargin = dock.rect.bottom.toInt()
                        token.updateHole(id, dock)
                    }
                    // Any listener left from an earlier start is removed first, so a single
                    // listener moves the hole and the guide view each time the item is laid out
                    // again.
                    mLayoutListener?.let { itemView.removeOnLayoutChangeListener(it) }
                    val listener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                        updatePosition()
                    }
                    mLayoutListener = listener
                    itemView.addOnLayoutChangeListener(listener)

                    PLog.d("GUIDER", "get rect ${globalRect.toShortString()}")

                    // 遮盖背景色
                    token.setBackgroundColor(itemView.resources.getColor(R.color.hole_background))
                    // The guide view first sits just below the hole, and updatePosition keeps this
                    // margin in step after that.
                    val lp = (holePosition.root.layoutParams as ViewGroup.MarginLayoutParams)
                    lp.topMargin = dock.rect.bottom.toInt()
                    token.setOverlayAttacher(overlayAttacher)
                }

            })
        }
    }

    private fun extractLinks(text: String): List<String> {
        // Cuts out each range returned by UrlUtils.indexOfUrl, in the order returned. A range that
        // cannot be cut out is logged and skipped, and empty pieces are dropped.
        return mutableListOf<String>().apply {
            UrlUtils.indexOfUrl(text).forEach {
                try {
                    val substring =
                        text.substring(it.first as Int, it.second as Int)
                    if (!TextUtils.isEmpty(substring)) {
                        this.add(substring)
                    }
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                }
            }
        }
    }

    private fun go2WebAnt(s: String) {
        if (TextUtils.isEmpty(s)) {
            return
        }
        val extractLinks = extractLinks(s)
        // Only the first link found is used; text with no link is treated as the address itself.
        val url = if (extractLinks.isEmpty())
            completeUrl(s) else
            completeUrl(extractLinks.first())
        // An address that fails the pattern check stops here with a toast, and nothing is saved.
        if (!UrlUtils.matches(url)) {
            ToastUtils.showToastMessage("未搜到相关素材，请检查网址后重试")
            return
        } else {
            if (isAdded) {
                KeyboardUtil.hideSoftInput(requireContext())
            }
            // requestCode 1 pairs with onActivityResult, which reloads the list when this page
            // returns result code 1.
            Router.build("ant_helper_view").with("url", url).requestCode(1).go(requireContext())
            // The page is saved after navigation starts, named by the url's host or by the whole
            // url when there is no host. Failures only show a toast.
            lifecycleScope.launch {
                addSource(Uri.parse(url).host ?: url, url)
            }
        }
    }

    private fun initData() {
        // The fixed header and tail entries are added once per fragment instance, while only
        // groupWebData is replaced on each update.
        headerData.add(ItemHolder2(SearchCardData(null), 20483))
        // The observers are bound to the fragment's own lifecycle, so they can fire before the
        // view exists. In that case root is null and only the adapter data is updated.
        viewModel.webPageList.observe(this) {
            groupWebData.clear()
            groupWebData.addAll(it)
            refreshData()
            root?.rfWebAntRefreshContainer?.u()
        }
        viewModel.refreshFinished.observe(this) {
            root?.rfWebAntRefreshContainer?.u()
        }
        groupEditData.add(
            ItemHolder2("", 20482)
        )
        // The first load is started from onCreate, before the list view is created.
        viewModel.refresh()
    }

    private fun initRecycler(binding: FragmentWebAntHelperBinding) {
        val rv = binding.rvWebAntItemContainer
        val rf = binding.rfWebAntRefreshContainer
        rv.run {
            setHasFixedSize(true)
            layoutManager =
                GridLayoutManager(
                    context,
                    60,
                    RecyclerView.VERTICAL,
                    false
                )
            adapter = this@WebAntHelperFragment.adapter
            addOnItemTouchListener(
                SwipeItemLayout.OnSwipeItemTouchListener(
                    requireContext()
                )
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // When scrolling stops and the list cannot move further down, the next page is
                    // requested from the view model.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                            1
                        )
                    ) {
                        viewModel.loadMore()
                    }
                }
            })
        }
        rf.run {
            G(false)
            M {
                viewModel.refresh()
            }
        }
        // Every holder event is routed to onListHolderEvent, with the clicked view's id passed as
        // viewType.
        adapter.setOnHolderEventListener { holder, view, viewType, position, data ->
            onListHolderEvent(holder, view, viewType, position, data)
        }
        rv.addItemDecoration(createDecoration())
    }

    private fun modifySource(item: WebPageItem) {
        val context = requireContext()
        ModifyAntSourceDialog(context).apply {
            setDialogTitle(getString(R.string.edit_ant_url_popup_title))
            setOnConfirmListener {
                if (!checkNoEmpty(inputName(), getString(R.string.input_title_toast))) {
                    return@setOnConfirmListener
                }
                if (!checkNoEmpty(inputUrl(), getString(R.string.input_url_toast))) {
                    return@setOnConfirmListener
                }
                // The update runs in viewModelScope, so it is tied to the view model rather than
                // to this fragment's lifecycle. The dialog closes only on success.
                viewModel.viewModelScope.launch {
                    try {
                        // The edited item's own pageId is sent, and the name and url go out as
                        // typed, without completeUrl.
                        viewModel.modifyWebPage(
                            item,
                            WebPageItemEdit(
                                pageId = item.pageId,
                                pageName = this@apply.inputName(),
                                pageUrl = this@apply.inputUrl(),
                                status = 3
                            )
                        )
                        dismiss()
                    } catch (e: HttpBusinessException) {
                        ToastUtils.showToastMessage(e.message)
                    } catch (e: Exception) {
                        ToastUtils.showToastMessage(getString(R.string.operation_fail))
                        PLog.w(TAG, "modify source url error $e")
                    }
                }
            }
            show()
            // The fields are filled after show(), and a null name or url is shown as empty text.
            setContent(
                item.pageName ?: "", item.pageUrl ?: ""
            )
        }
    }

    private fun onListHolderEvent(
        holder: BaseRecyclerViewHolder,
        view: View?,
        @IdRes viewType: Int,
        position: Int,
        data: Any?
    ) {
        // viewType holds the id of the clicked view, not a list view type.
        when (viewType) {
            R.id.card_help_icon -> {
                if (data is WebPageItem) {
                    modifySource(data)
                }
            }
            R.id.card_web_icon -> {
                addSource()
            }
            R.id.card_delete -> {
                if (data is WebPageItem) {
                    delSource(data)
                }
            }
            R.id.card_go2web -> {
                if (data is WebPageItem) {
                    val url = data.pageUrl
                    // Null and blank urls are rejected before the pattern check.
                    if (url.isNullOrBlank()) {
                        ToastUtils.showToastMessage("网址不能为空")
                        return
                    }
                    if (!UrlUtils.matches(url)) {
                        ToastUtils.showToastMessage("未搜到相关素材，请检查网址后重试")
                        return
                    } else {
                        if (isAdded) {
                            KeyboardUtil.hideSoftInput(requireContext())
                        }
                        // Only default items whose url matches the pattern get "show_hint=1"
                        // appended as a query parameter. Ordinary items always open the stored url unchanged.
                        val realUrl = if (data.default && url.matches(Regex(".+(xiaohongshu|xhslink).+"))) {
                            // Example: a matching url ending in /note?id=1 becomes
                            // /note?id=1&show_hint=1, and one without a question mark gets
                            // ?show_hint=1 instead.
                            if (url.contains("?")) "$url&show_hint=1" else "$url?show_hint=1"
                        } else {
                            url
                        }
                        Router.build("ant_helper_view").with("url", realUrl).requestCode(1).go(requireContext())
                    }
                }
            }
            R.id.card_search -> {
                if (data is String) {
                    go2WebAnt(data)
                }
            }
            R.id.card_header_collection -> {
                tryTriggerSearchGuider(view)
            }
        }
    }

    private fun refreshData() {
        // Builds a new list each time and lets the adapter diff it against the current one with
        // DiffCallback.
        val data = mutableListOf<Any>()
        data.addAll(headerData)
        data.addAll(groupWebData)
        data.addAll(groupEditData)
        adapter.updateData(data, DiffCallback())
    }

    private fun tryTriggerSearchGuider(view: View?) {
        if (isClipDataPopping) {
            // 粘贴条没弹完，不触发引导
            return
        }
        // The guide is built on the first header event and then reused. determineGuider may return
        // null, and then nothing is shown.
        if (mGuider == null) {
            mGuider = determineGuider(view!!)
        }
        mGuider?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode 1 is the code used when opening ant_helper_view, and only result code 1
        // triggers the reload.
        if (requestCode == 1 && resultCode == 1) {
            viewModel.reloadWebPages()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        activity?.run {
            StatusBarUtil.setStatusBarStyle(this, 0, 0)
        }
        // The view model is scoped to this fragment and has to exist before initData registers its
        // observers.
        viewModel = ViewModelProvider(this).get(WebCollectionListViewModel::class.java)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The toolbar is set up before inflation, and root is assigned only after initRecycler has
        // run.
        delegateToolBar()
        return FragmentWebAntHelperBinding.inflate(inflater, container, false).let {
            initRecycler(it)
            root = it
            it.root
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The companion flags are shared by all instances, so they are reset when this fragment is
        // destroyed.
        preClipData = null
        isClipDataPopping = false
    }

    override fun onResume() {
        super.onResume()
        // The clipboard check waits 500 ms after resume and is skipped if the view has not been
        // created.
        root?.root?.postDelayed({
            determineClipDialog()
        }, 500)
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?
    ) {
        super.onViewCreated(view, bundle)
        // Any touch on the list hides the keyboard. Returning false leaves the event to the list,
        // so scrolling still works.
        root?.rvWebAntItemContainer?.setOnTouchListener { v, event ->
            Log.i(TAG, "setOnTouchListener, v%s", v)
            if (isAdded) {
                KeyboardUtil.hideSoftInput(requireContext())
            }
            false
        }
    }

    /**
     * pageId is null for a new source. Errors are shown as toasts and never reach the caller,
     * which learns of them from the false result.
     */
    private suspend fun addSource(title: String, url: String): Boolean {
        try {
            val validUrl = completeUrl(url)
            viewModel.addWebPage(
                WebPageItemEdit(
                    pageId = null,
                    pageName = title, pageUrl = validUrl, status = 1
                )
            )
            return true
        } catch (e: HttpBusinessException) {
            ToastUtils.showToastMessage(e.message)
        } catch (e: Exception) {
            ToastUtils.showToastMessage(AppContext.getApplication().getString(R.string.operation_fail))
            PLog.w(TAG, "add source url error $e")
        }
        return false
    }

    companion object {
        const val TAG = "WebAntHelperFragment"
        const val DATA_GROUP_HEADER = "header_search"
        const val DATA_GROUP_RECOMMEND = "recommend"
        const val DATA_GROUP_EDIT = "tail_edit"

        /**
         * Last clipboard text offered, shared by all instances of this fragment.
         */
        var preClipData: String? = null

        /**
         * True while the clipboard link dialog is open; while it is set, tryTriggerSearchGuider
         * returns without showing the guide.
         */
        var isClipDataPopping = false
    }
}
