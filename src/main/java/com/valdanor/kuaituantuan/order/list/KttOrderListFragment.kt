/*
 * Shows the order list screen: one tab per KttOrderStatusEnum value over a ViewPager2 of
 * KttOrderListSubFragment pages, plus a keyword search bar with a mode picker, pull-to-refresh, a
 * no-permission state and a bar inviting the user to follow an official account. The selected tab,
 * the keyword and the 1-based search mode are written into one reused OrderListRequest2, which is
 * handed to the activity-scoped OrderListViewModel2 through updateQuery. Pages report back through
 * the ResultReceiver built in setupView: code 7 ends a refresh, code 8 asks for more orders and
 * code 10 opens the after-sales list. Requests start when the logged-in observer calls
 * updatePermissionUi, which, with permission, selects a tab through startRequest; the tab handler
 * issues a request only while refreshFrame or refreshSwipeLayout is set. onCreateViewBody must run
 * before onViewCreated, because the view setup reads mRootView.
 */
package com.valdanor.kuaituantuan.order.list

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import apm.file.SensitiveApiGuard
import app.info.KttAppInfo
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.AutoClearFocusLayout
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.MainThreadResultReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiverV2
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.KeyboardUtils2
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.enums.KttOrderOperateType
import com.valdanor.kuaituantuan.order.enums.KttOrderStatusEnum
import com.valdanor.kuaituantuan.user.UserSession
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import me.ele.lancet.base.annotations.Inject
import order.model.SearchFilter
import account.session.FrameRefreshCallback
import app.ui2.DisplayAdapter

/**
 * @Description 全部订单列表
 */
@Route("ktt_order_list")
class KttOrderListFragment : BaseFragment(), FrameRefreshCallback {

    companion object {
        const val TAG = "KttOrderListFragment"
    }

    /**
     * One tab and one pager page per status value, in declaration order; every tab position is
     * used as an index into this array, so tab and page positions must stay aligned with it.
     */
    private val tabs = KttOrderStatusEnum.values()

    /**
     * Its load-more is turned off in initView; further pages are requested through result code 8
     * from the pages.
     */
    lateinit var swipeRefreshLayout: KttSmartRefreshLayout
    private lateinit var mTitleTv: TextView
    private lateinit var mBackView: View
    private lateinit var mEmptyView: View
    private lateinit var mAfterSalesLayout: View
    private lateinit var guideFollowBar: View
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    /**
     * Null until setupView creates it; resetFilters skips the pages while it is null.
     */
    private var mAdapter: TabPagerAdapter? = null
    /**
     * Scoped to the host activity, so every fragment of that activity that asks for this type gets
     * the same instance; updateQuery on it is the only way this class asks for orders.
     */
    private val shareViewModel: OrderListViewModel2 by activityViewModels()

    @Inject
    lateinit var kttUser: UserSession

    /**
     * Also activity-scoped; used here only for the follow-bar subscribe info.
     */
    private val viewModel: KttOrderViewModel by activityViewModels()

    private lateinit var mRootView: View
    private var selectState = 0

    /**
     * Handed to every page in createFragment; it is lateinit, so setupView must assign it before
     * the adapter creates any page.
     */
    private lateinit var callback: ResultReceiver

    /**
     * Guards startRequest against re-entry; cleared on result code 7 or when a tab is selected
     * with neither refresh flag set.
     */
    var isRefreshing: Boolean = false

    /**
     * One request object reused for every query: each call resets it for the current tab code and
     * rewrites the filters before passing it on.
     */
    private var mKttOrderListRequest = OrderListRequest2()

    private lateinit var noPermissionLL: LinearLayout

    private lateinit var searchLayout: LinearLayout
    private lateinit var searchOperateRegion: LinearLayout
    private lateinit var searchInput: EditText
    private lateinit var searchInputClear: ImageView
    private lateinit var searchSubmitTv: TextView
    private var curSearchMode = 1 //搜索方式 1、全部，2、跟团号，3手机号，4微信名，5姓名，6商品
    /**
     * Null and empty both mean no keyword; keywordType is sent only when it is non-empty.
     */
    private var curKeyword: String? = null //搜索关键字
    /**
     * Follows the selected tab in handleTabSelected; besides the report made right after it is
     * set, only isAllCondition reads it.
     */
    private var kttOrderStatus = KttOrderStatusEnum.ALL_KTT_ORDER //订单状态

    private lateinit var searchModeList: RecyclerView
    private lateinit var appBarHeader: AppBarLayout

    /**
     * One SearchFilter per entry of modeNames, in the same order, filled by initSearchMode; an
     * item's position + 1 equals its search mode.
     */
    private val searchModes = mutableListOf<SearchFilter>()
    /**
     * Display names of the search modes, indexed by curSearchMode - 1; each also serves as the
     * prefix shown as 'name:keyword' in the box and stripped by getInputContent.
     */
    private val modeNames = arrayOf("全部", "跟团号", "手机号", "微信名", "姓名", "商品")
    private lateinit var searchModeAdapter: SearchModeAdapter

    /**
     * Set by refreshFrame(); makes startRequest jump to the first tab and lets tab selection issue
     * a request; cleared on result code 7.
     */
    var refreshFrame = false

    /**
     * Set by pull-to-refresh; lets tab selection issue a request; cleared on result code 7.
     */
    var refreshSwipeLayout = false

    private var mpArticleUrl: String? = ""

    /**
     * Init blocks run in declaration order, so this runs after the properties above are set but
     * before receiverV2, which is declared further down, is initialized.
     */
    init {
        KttOrderListFragmentHelper.initFragment(this)
    }

    /**
     * Expands the search box for editing: width 0 with weight 1 lets it take all free width in its
     * row, the hint is cleared, and the box takes focus and opens the keyboard.
     */
    private fun changeSearchLayout() {
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        searchInput.layoutParams = params
        searchInput.hint = ""
        searchInput.requestFocus()
        showKeyboard(searchInput)
    }

    /**
     * Returns the box text without a leading mode prefix: the part before the first colon is
     * dropped only when it matches an entry of modeNames. For example '手机号:abc' gives 'abc', while
     * 'abc:def' comes back unchanged because 'abc' is no mode name, and '商品:a:b' gives 'a:b'.
     * Empty text gives ''.
     */
    private fun getInputContent(): String {
        var content = searchInput.text.toString()
        return if (content.isNotEmpty()) {
            if (content.contains(":")) {
                val modeName = content.subSequence(0, content.indexOf(":"))
                if (modeNames.contains(modeName)) {
                    content = content.substring(content.indexOf(":") + 1, content.length)
                }
            }
            content
        } else {
            ""
        }
    }

    /**
     * Wires the two buttons of the empty state: one opens the home page on tab index 2 in a new
     * task (CLEAR_TASK together with NEW_TASK clears the existing task), the other opens the mall
     * settings of the main mini program.
     */
    private fun initEmptyView(view: View) {
        view.findViewById<View>(R.id.tv_order_list_empty_create).setOnClickListener {
            Router.build("homePage")
                .with("key_init_tab_index", 2)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .go(this)
        }
        view.findViewById<View>(R.id.tv_order_list_empty_ktt).setOnClickListener {
            MiniProgramJumper.openMallSetting(KttAppInfo.getMainMiniProgramId())
        }
    }

    /**
     * Builds the mode items; only the item for the current mode is checked, e.g. curSearchMode 1
     * checks index 0. searchModes is not cleared first, so this must run only once.
     */
    private fun initSearchMode() {
        for (i in modeNames.indices) {
            val mode = SearchFilter(modeNames[i], "", (curSearchMode - 1) == i)
            searchModes.add(mode)
        }
        searchModeAdapter.setItems(searchModes)
    }

    /**
     * Looks up every view used later; the lateinit fields it sets must be in place before
     * setupView and setupTextSearch touch them.
     */
    private fun initView(view: View) {
        guideFollowBar = view.findViewById(R.id.ktt_guide_follow_bar)
        swipeRefreshLayout = view.findViewById(R.id.ktt_order_swipe_refresh_layout)
        swipeRefreshLayout.setEnableLoadMore(false)

        searchLayout = view.findViewById(R.id.ktt_order_search_layout)
        searchOperateRegion = view.findViewById(R.id.ktt_order_search_tips_layout)
        searchInput = view.findViewById(R.id.ktt_order_search_input)
        searchInputClear = view.findViewById(R.id.ktt_order_search_query_clear)
        searchSubmitTv = view.findViewById(R.id.ktt_order_search_submit)
        searchModeList = view.findViewById(R.id.search_mode_list_rv)

        tabLayout = view.findViewById(R.id.ktt_order_list_tabs_container)
        mAfterSalesLayout = view.findViewById(R.id.ll_after_sales)
        viewPager = view.findViewById(R.id.ktt_order_list_vp)

        noPermissionLL = view.findViewById(R.id.no_permission_ll)
        appBarHeader = view.findViewById(R.id.ablKttOrderHeader)
    }

    /**
     * 是否是全部,都是默认值
     */
    private fun isAllCondition(): Boolean {
        // Empty and null keywords both count as default, so the state left by the clear button
        // ('', mode 1, all orders) counts as the all condition.
        return curKeyword.isNullOrEmpty() && (curSearchMode == 1) && (kttOrderStatus == KttOrderStatusEnum.ALL_KTT_ORDER)
    }

    /**
     * Called on result code 8: it uses the same filters as requestOrdersByCurCondition but resets
     * the request with resetToRefresh for the selected tab's code.
     */
    internal fun loadMoreOrdersByCurCondition() {
        val selectedTabPosition = tabLayout.selectedTabPosition
        mKttOrderListRequest.resetToRefresh(tabs[selectedTabPosition].code)
        mKttOrderListRequest.updateFilters(
            keyword = curKeyword,
            activityNo = null,
            keywordType = if (curKeyword.isNullOrEmpty()) null else curSearchMode
        )
        shareViewModel.updateQuery(mKttOrderListRequest)
    }

    /**
     * Inflates the screen, hides the back button, sets the title and pads the top by the status
     * bar height; the root stored in mRootView is what onViewCreated passes to initView and
     * initEmptyView, so this must run first.
     */
    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.ktt_order_fragment_order_list, container, false)
        mBackView = rootView.findViewById(R.id.ll_back)
        mTitleTv = rootView.findViewById(R.id.tv_title)
        mBackView.gone()
        mTitleTv.text = ResourceUtils.getString(R.string.order_list_title)
        rootView.setPadding(0, DisplayAdapter.getStatusBarHeight(), 0, 0)
        mRootView = rootView
        mEmptyView = rootView.findViewById<View>(R.id.v_empty_layout)
        return mRootView
    }

    /**
     * Collapses the box back to wrap_content with its hint, empties it and hides the keyboard; the
     * setText('') also makes the text watcher hide the clear button, the submit button and the
     * mode list.
     */
    private fun recoverySearchLayout() {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        searchInput.layoutParams = params
        searchInput.setText("")
        searchInput.hint = resources.getString(R.string.order_search_hint)
        searchInput.clearFocus()
        val inputManager = SensitiveApiGuard.getSystemServiceByName(
            requireContext(),
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager?
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(searchInput.windowToken, 0)
        }
    }

    /**
     * Resets the shared request for the selected tab's code (resetToLoadMore by default,
     * resetToDefault when showLoadMore is false), then sets the keyword and passes keywordType
     * only for a non-empty keyword. For example, keyword 'abc' in mode 3 passes keywordType 3,
     * while a null keyword passes null for both. The request is then sent to the shared view
     * model.
     */
    private fun requestOrdersByCurCondition(showLoadMore: Boolean = true) {
        val selectedTabPosition = tabLayout.selectedTabPosition
        if (showLoadMore) {
            mKttOrderListRequest.resetToLoadMore(tabs[selectedTabPosition].code)
        } else {
            mKttOrderListRequest.resetToDefault(tabs[selectedTabPosition].code)
        }
        KttOrderListFragmentHelper.logInfo(TAG, "requestOrdersByCurCondition,selectedTabPosition: ${tabLayout.selectedTabPosition}")
        mKttOrderListRequest.updateFilters(
            keyword = curKeyword,
            activityNo = null,
            keywordType = if (curKeyword.isNullOrEmpty()) null else curSearchMode
        )
        shareViewModel.updateQuery(mKttOrderListRequest)
    }

    /**
     * Restores the default filters here and, through the adapter, in every page created so far;
     * the text in the search box is left as it is.
     */
    private fun resetFilters() {
        curKeyword = null
        curSearchMode = 1
        kttOrderStatus = KttOrderStatusEnum.ALL_KTT_ORDER
        mAdapter?.let {
            it.resetFilters2()
        }
    }

    /**
     * Wires the search box, its clear and submit buttons and the mode list. Each submit path sets
     * the text to 'mode name:keyword', hides the list and the keyboard, and then queries.
     */
    private fun setupTextSearch() {
        searchInput.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                var handled = false
                // Only the key-up of Enter is handled and consumed; other keys and the key-down
                // pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    PLog.i(TAG, "keyCode : KeyEvent.KEYCODE_ENTER")
                    if (TextUtils.isEmpty(searchInput.text.toString()) ) {
                        recoverySearchLayout()
                        curKeyword = null
                    } else {
                        curKeyword = searchInput.text.toString()
                        searchInput.setText("${modeNames[curSearchMode - 1]}:$curKeyword")
                        // Must follow the setText above: the box still has focus there, so the
                        // text watcher has just made the list visible again.
                        searchModeList.visibility = View.GONE
                        // Losing focus runs the focus listener, which re-prefixes the text with
                        // the current mode and sets curKeyword from the stripped text.
                        searchInput.clearFocus()
                        val inputManager = SensitiveApiGuard.getSystemServiceByName(
                            requireContext(),
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager?
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(searchInput.windowToken, 0)
                        }
                    }
                    requestOrdersByCurCondition()
                    handled = true
                }

                return handled
            }

        })

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Blank text hides the clear and submit buttons and the list. Otherwise the
                // buttons show, and only while the box is focused is the list shown, with every
                // mode item given the current stripped keyword.
                if (searchInput.text.isNullOrBlank()) {
                    searchInputClear.visibility = View.INVISIBLE
                    searchSubmitTv.visibility = View.GONE
                    searchModeList.visibility = View.GONE
                } else {
                    searchInputClear.visibility = View.VISIBLE
                    searchSubmitTv.visibility = View.VISIBLE
                    if (searchInput.hasFocus()) {
                        PLog.i(TAG, "afterTextChanged : ${searchInput.hasFocus()}")
                        searchModeList.visibility = View.VISIBLE
                        searchModes.forEach {
                            it.keyword = getInputContent()
                        }
                        searchModeAdapter.setItems(searchModes)
                    } else {
                        PLog.i(TAG, "afterTextChanged : ${searchInput.hasFocus()}")
                    }
                }
            }

        })

        searchInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                changeSearchLayout()
                // Drops the mode prefix so the user edits the bare keyword, e.g. '姓名:abc' becomes
                // 'abc'; the list then offers that keyword under each mode.
                searchInput.setText(getInputContent())
                if (searchInput.text.toString().isNotEmpty()) {
                    searchModeList.visibility = View.VISIBLE
                    searchModes.forEach {
                        it.keyword = getInputContent()
                    }
                    searchModeAdapter.setItems(searchModes)
                }
            } else {
                // On losing focus the keyword is committed: empty text clears curKeyword,
                // otherwise the text becomes '<current mode name>:<keyword>' and curKeyword takes
                // the bare keyword.
                if (getInputContent().isEmpty()) {
                    searchInput.setText("")
                    curKeyword = null
                } else {
                    searchInput.setText("${modeNames[curSearchMode - 1]}:${getInputContent()}")
                    curKeyword = getInputContent()
                }
                KeyboardUtils2.hideSoftInput(searchInput)
            }
            PLog.i(TAG, "searchInput : $hasFocus  $curKeyword $curSearchMode")
        }
        searchOperateRegion.setOnClickListener {
            changeSearchLayout()
        }
        searchInputClear.visibility = View.INVISIBLE
        searchSubmitTv.visibility = View.GONE

        searchInputClear.setOnClickListener {
            searchInputClear.visibility = View.INVISIBLE
            searchSubmitTv.visibility = View.GONE
            // The clear button sets an empty string rather than null; both count as no keyword in
            // the request and in isAllCondition.
            curKeyword = ""
            curSearchMode = 1
            recoverySearchLayout()
            requestOrdersByCurCondition()
        }
        searchSubmitTv.setOnClickListener {
            // Uses the stripped text, so pressing submit on '手机号:abc' queries 'abc'.
            val inputContent = getInputContent()
            if (TextUtils.isEmpty(inputContent)) {
                recoverySearchLayout()
                curKeyword = null
            } else {
                curKeyword = inputContent
                searchInput.setText("${modeNames[curSearchMode - 1]}:$curKeyword")
                searchModeList.visibility = View.GONE
                searchInput.clearFocus()
                val inputManager = SensitiveApiGuard.getSystemServiceByName(
                    requireContext(),
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager?
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(searchInput.windowToken, 0)
                }
            }
            requestOrdersByCurCondition()
        }
        // The adapter must exist before initSearchMode fills it.
        searchModeAdapter = SearchModeAdapter()
        searchModeList.layoutManager = LinearLayoutManager(requireContext())
        searchModeList.adapter = searchModeAdapter
        initSearchMode()
        // Choosing a mode checks only that item, shows 'name:keyword' and sets the 1-based mode,
        // e.g. position 2 gives curSearchMode 3 and the prefix '手机号'; the list is hidden after the
        // setText for the same reason as in the Enter handler, and clearing focus re-runs the
        // focus listener with the new mode.
        searchModeAdapter.setOnItemClickListener { position ->
            for (i in searchModes.indices) {
                searchModes[i].checked = (i == position)
            }
            searchInput.setText("${searchModes[position].modeName}:${searchModes[position].keyword}")
            searchModeList.visibility = View.GONE
            curSearchMode = position + 1
            curKeyword = searchModes[position].keyword.toString()

            searchInput.clearFocus()
            val inputManager = SensitiveApiGuard.getSystemServiceByName(
                requireContext(),
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager?
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(searchInput.windowToken, 0)
            }
            PLog.i(TAG, "ItemClick item : $position  lastKeyword : $curKeyword  lastSearchMode : $curSearchMode")
            requestOrdersByCurCondition()
        }
    }

    /**
     * Order matters here: callback is assigned before the adapter so that createFragment never
     * reads it uninitialized, and the tab and permission listeners are registered before
     * tryUpdateKttUserPermission runs at the end.
     */
    private fun setupView() {
        callback = WeakMainResultReceiverV2(receiverV2)
        KttOrderListFragmentHelper.logInfo(TAG, "callback-1:$callback")
        guideFollowBar.findViewById<View>(R.id.ivCloseGuideFollow).setOnClickListener {
            guideFollowBar.visibility = View.GONE
            // Saving false keeps the bar hidden from then on, because the subscribe observer only
            // shows it while this flag reads true, which is its default.
            MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING).encodeBoolean("show_focus_official_account_bar", false)
        }

        guideFollowBar.findViewById<View>(R.id.viewGuideFollow).setOnClickListener {
            // Opens the article in the main mini program's web page only when the subscribe info
            // supplied a URL.
            if (!TextUtils.isEmpty(mpArticleUrl)) {
                val jumpParam: MutableMap<String?, String?> = java.util.HashMap<String?, String?>()
                jumpParam["src"] = mpArticleUrl!!
                MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(), "pages/web/web", jumpParam)
            }
        }


        mAdapter = TabPagerAdapter(this)
        viewPager.adapter = mAdapter
        // With the remote switch on, the mediator builds the tabs from the pager and keeps tab and
        // page in step, swipes included. With it off, the tabs are added by hand, swiping is
        // disabled and handleTabSelected moves the pager itself.
        if (RemoteConfigUtils.getBooleanConfig("ab_ktt_order_pre_fetch", false)) {
            // 此处绑定后，页面预加载
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                val kose = tabs[position]
                val tabView: View = LayoutInflater.from(getContext())
                    .inflate(R.layout.ktt_order_cmp_tab_title, null)
                val tv = tabView.findViewById<TextView>(R.id.tab_title_tv)
                tv.text = kose.desc
                tab.customView = tabView
            }.attach()
        } else {
            for (kose in tabs) {
                val tab = tabLayout.newTab()
                val tabView: View = LayoutInflater.from(getContext())
                    .inflate(R.layout.ktt_order_cmp_tab_title, null)
                val tv = tabView.findViewById<TextView>(R.id.tab_title_tv)
                tv.text = kose.desc
                tab.customView = tabView
                tabLayout.addTab(tab)
            }
            viewPager.isUserInputEnabled = false
        }

        mAfterSalesLayout.setOnClickListener {
            Router.build("wsa_ktt_after_sales_list.html")
                .go(this)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                KttOrderListFragmentHelper.logInfo(TAG, "onTabSelected, position: ${tab?.position}")
                handleTabSelected(tab, false)
            }

            // Unselected titles go back to gray 90 in the normal typeface; handleTabSelected sets
            // the selected one to gray 100 bold.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tv = tab?.customView?.findViewById<TextView>(R.id.tab_title_tv)
                if (tv != null) {
                    tv.setTextColor(ResourceUtils.getColor(R.color.colorGray90))
                    tv.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                KttOrderListFragmentHelper.logInfo(TAG, "onTabReselected, position: ${tab?.position}")
                handleTabSelected(tab, true)
            }

            // Shared by select and reselect; a null tab falls back to position 0. Besides styling
            // the title and calling reportElementClick with the status's elsn when it is non-null,
            // it issues a request only while a refresh flag is set. Otherwise it just clears
            // isRefreshing, so a plain tab switch sends no query here.
            private fun handleTabSelected(tab: TabLayout.Tab?, isReselect: Boolean) {
                val position = tab?.position ?: 0
                val tv = tab?.customView?.findViewById<TextView>(R.id.tab_title_tv)
                if (tv != null) {
                    tv.setTextColor(ResourceUtils.getColor(R.color.colorGray100))
                    tv.typeface = Typeface.DEFAULT_BOLD
                }
                kttOrderStatus = tabs[position]
                kttOrderStatus.elsn?.let { elsn ->
                    reportElementClick(elsn)
                }
                KttOrderListFragmentHelper.logInfo(TAG, "tab selected $position, reselect:$isReselect")
                if (!RemoteConfigUtils.getBooleanConfig("ab_ktt_order_pre_fetch", false)) {
                    // Without the mediator the pager does not follow the tabs, so the page is
                    // switched here without animation.
                    viewPager.setCurrentItem(position, false)
                }

                if (refreshFrame || refreshSwipeLayout) {
                    requestOrdersByCurCondition(true)
                } else {
                    isRefreshing = false
                }
            }
        })


        // Pull-to-refresh takes whatever is in the box as the keyword and marks a swipe refresh,
        // so the next tab selection issues a request.
        swipeRefreshLayout.setOnRefreshListener {
            curKeyword = getInputContent()
            refreshSwipeLayout = true
            tryUpdateKttUserPermission()
        }
        setupTextSearch()
        // Each emission re-checks the order_management permission; this observer is what leads to
        // startRequest.
        kttUser.observeLoggedIn().observe(viewLifecycleOwner) {
            KttOrderListFragmentHelper.logInfo(TAG, "observerPermissionUpdate")
            updatePermissionUi()
        }

        // With subscribeStatus 0, the bar is shown only while the saved flag is true and a
        // non-empty article URL came back; any other status hides it.
        viewModel.subscribeInfoLiveData.observe(viewLifecycleOwner) {
            it?.let { resp ->
                if (resp.subscribeStatus == 0) { //0：未订阅公众号
                    val msgPushMgr = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                    if (msgPushMgr.readBoolean("show_focus_official_account_bar", true)) {
                        if (resp.mpArticleUrl.isNullOrEmpty()) {
                            guideFollowBar.visibility = View.GONE
                        } else {
                            guideFollowBar.visibility = View.VISIBLE
                            guideFollowBar.findViewById<TextView>(R.id.tvGuideFollowText).text = resp.guideContent
                            mpArticleUrl = resp.mpArticleUrl
                        }
                    }
                } else {
                    guideFollowBar.visibility = View.GONE
                }
            }
        }
        viewModel.querySubscribeInfo("ktt_all_order_manage", 0)
        tryUpdateKttUserPermission()
    }

    /**
     * Used on result code 7 here: showing the empty state hides the refresh layout and the
     * reverse, and the no-permission view is hidden in both cases.
     */
    internal fun showEmptyView(show: Boolean) {
        KttOrderListFragmentHelper.logInfo(TAG, "showEmptyView, show:$show")
        mEmptyView.setVisibleIf(show)
        swipeRefreshLayout.setVisibleIf(!show)
        noPermissionLL.gone()
    }

    /**
     * Starts a refresh by selecting a tab: the first tab with refreshFrame, otherwise the current
     * one. Selecting the tab that is already selected goes to onTabReselected, so
     * handleTabSelected runs either way. isRefreshing blocks a second start until code 7 or a
     * selection without refresh flags clears it.
     */
    private fun startRequest() {
        KttOrderListFragmentHelper.logInfo(
            TAG,
            "startRequest, isRefreshing:$isRefreshing, refreshFrame:$refreshFrame, refreshSwipeLayout:$refreshSwipeLayout"
        )
        if (!isRefreshing) {
            isRefreshing = true
            tabLayout.setScrollPosition(0, 0f, true)
            if (refreshFrame) {
                tabLayout.selectTab(tabLayout.getTabAt(0))
            } else {
                val index = tabLayout.selectedTabPosition
                tabLayout.selectTab(tabLayout.getTabAt(index))
            }
        }
    }

    /**
     * 无权限,则只显示无权限ui及不刷新数据
     */
    private fun updatePermissionUi() {
        // The empty view is hidden first; a later code 7 may show it again.
        val hasPermission = kttUser.hasPermission("order_management")
        mEmptyView.gone()
        if (hasPermission) {
            noPermissionLL.gone()
            swipeRefreshLayout.visible()
            startRequest()
        } else {
            noPermissionLL.visible()
            swipeRefreshLayout.gone()
        }
    }

    /**
     * Reads 'state' from the launching intent's URI query, else from the arguments, else 0; a
     * non-numeric query value such as 'x' makes toInt throw, and the catch falls back to the
     * arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageSn("118387")
        setPageID(ReportUtils.buildPageId(getPageSn()))
        selectState = try {
            requireActivity().intent.data?.getQueryParameter("state")?.toInt()
                ?: (arguments?.getInt("state") ?: 0)
        } catch (e: Exception) {
            arguments?.getInt("state") ?: 0
        }
    }

    /**
     * Receives results from the pages through callback. It is declared after the init block, so it
     * is only ready once construction finishes; setupView wraps it after that.
     */
    private val receiverV2 = object : MainThreadResultReceiver() {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            KttOrderListFragmentHelper.logInfo(
                TAG,
                "onReceiveResult, this:$this, resultCode:$resultCode"
            )
            when (resultCode) {
                // request finished
                7 -> {
                    KttOrderListFragmentHelper.logInfo(
                        TAG,
                        "onReceiveResult, CALLBACK_REQUEST_FINISH"
                    )
                    swipeRefreshLayout.finishRefresh()
                    isRefreshing = false
                    refreshFrame = false
                    refreshSwipeLayout = false
                    val initFilterByStatus = resultData?.getBoolean("key_ktt_order_init_filter", false) ?: false
                    // The empty state is only toggled for the default filters and when the result
                    // marks an initial status load; for example, both true with an empty list
                    // shows the empty view.
                    if (isAllCondition() && initFilterByStatus) {
                        val isEmpty = resultData?.getBoolean("key_ktt_order_empty_list", false) ?: false
                        showEmptyView(isEmpty)
                    }
                }

                // load more orders
                8 -> {
                    // Code 8 closes the keyboard before loading more.
                    searchInput.clearFocus()
                    val inputManager = SensitiveApiGuard.getSystemServiceByName(
                        AppContextHolder.getContext(), Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(searchInput.windowToken, 0)
                    }
                    loadMoreOrdersByCurCondition()
                }
                // go to another page
                10 -> {
                    // A missing bundle gives a null type, so nothing is opened.
                    val type = resultData?.getSerializable("order_operate_type") as KttOrderOperateType?
                    if (type == KttOrderOperateType.WAITING_AFTER_SALE_LIST) {
                        val activityNo = resultData?.getString("key_activity_no", "")
                        Router.build("wsa_ktt_after_sales_list.html?activity_no=${activityNo}")
                            .go(this@KttOrderListFragment)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // searchInput is assigned only in initView; without this check, a view torn down before
        // onViewCreated finished would throw on the lateinit read.
        if (::searchInput.isInitialized) {
            KeyboardUtils2.hideSoftInput(searchInput)
        } else {
            KttOrderListFragmentHelper.logError(TAG, "this::searchInput is not Initialized")
        }

    }

    /**
     * Setup order: the views are looked up first, then the empty-state buttons, then setupView;
     * the outside-touch hook comes last because it needs searchInput.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(mRootView)
        initEmptyView(mRootView)
        setupView()

        val container = view.findViewById<AutoClearFocusLayout>(R.id.container)
        container.setClearTarget(searchInput, object : AutoClearFocusLayout.OnOutsideTouchListener {
            override fun onOutsideTouch() {
                KttOrderListFragmentHelper.logInfo(TAG, "searchInput, onClearFocus, searchInput.text:${searchInput.text}")
                // An outside touch collapses the box only when it is empty, so a committed keyword
                // stays visible.
                if (searchInput.text.isNullOrEmpty()) {
                    recoverySearchLayout()
                }
            }
        })
    }

    /**
     * Frame refresh: marks refreshFrame so that startRequest goes to the first tab, resets all
     * filters including those of the pages, then refreshes the permission.
     */
    override fun refreshFrame() {
        KttOrderListFragmentHelper.logInfo(TAG, "refreshFrame")
        refreshFrame = true
        resetFilters()
        tryUpdateKttUserPermission()
    }

    /**
     * 更新团团用户信息
     */
    private fun tryUpdateKttUserPermission() {
        kttUser.updateKttUserPermission()
    }

    override fun swipeEnabled(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return KttOrderListFragmentHelper.createView(this, inflater, container, savedInstanceState)
    }

    override fun useToolbar(): Boolean {
        return false
    }

    /**
     * One KttOrderListSubFragment per status, each given the page sn, the page id and the shared
     * callback.
     */
    inner class TabPagerAdapter(fragment: BaseFragment) : FragmentStateAdapter(fragment) {
        /**
         * The latest page created for each position; entries stay null until createFragment runs
         * for them.
         */
        val subFragments = Array<KttOrderListSubFragment?>(tabs.size) { null }

        override fun createFragment(position: Int): KttOrderListSubFragment {
            KttOrderListFragmentHelper.logInfo(TAG, "createFragment, position:$position")
            val kose = tabs[position]
            val fragment = KttOrderListSubFragment.newInstance(
                kose,
                this@KttOrderListFragment.getPageSn(),
                this@KttOrderListFragment.getPageID(),
                callback
            )
            subFragments[position] = fragment
            return fragment
        }

        override fun getItemCount(): Int {
            // One page per order status tab
            return tabs.size
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            // Keep the views of all tabs cached.
            super.onAttachedToRecyclerView(recyclerView)
            recyclerView.setItemViewCacheSize(tabs.size)
        }

        /**
         * Resets the filters in every page created so far; null slots are skipped.
         */
        fun resetFilters2() {
            subFragments.forEach {
                it?.resetFilters()
            }
        }
    }
}
