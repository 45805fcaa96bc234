/*
 * Shows a person's group-buy home page: a header with avatar, cover, counts and action buttons,
 * and below it either two paged tabs of group-buy lists or, for a visitor from the goods square
 * whose profile is not IxviLin, a data panel, an apply button and a paged list of hot activities.
 * kttPersonalViewModel drives it: onViewCreated asks for the profile, and initHeader's observer
 * fills the header and calls showUi, which picks one of the two layouts. Pull-to-refresh goes
 * through tryRefreshCurrPage, which refreshes the pager's child fragments and reloads the first
 * page of hot activities, with mSquareFeedsReq as the shared paging cursor. Start-up timing lives
 * in a KttPersonalPageReport kept in the arguments and is completed as the header request and its
 * first render finish.
 */
package com.xm.kuaituantuan.groupbuy

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xm.kuaituantuan.groupbuy.model.KttPersonalPageReport
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.views.CommonEmptyView
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.baseview.KttInfoDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.widget.EditInfoDialogV3
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.base.PageStartUpReport
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils
import com.valdanor.kuaituantuan.data.bean.KttPersonalInfo
import com.valdanor.kuaituantuan.data.service.KttSquareActivityInfo
import com.valdanor.kuaituantuan.data.service.SquarePersonalHomePageFeedsReq
import com.valdanor.kuaituantuan.data.service.SquarePersonalHomePageFeedsResp
import com.valdanor.kuaituantuan.data.service.ShareImageReq
import com.valdanor.kuaituantuan.data.service.ShareImageReqInfo
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import java.lang.ref.WeakReference
import kotlin.math.abs
import refresh.RefreshStateOwner
import app.ui2.DisplayAdapter
import appcontext.AppContext
import app.callback.MiniProgramService
import app.callback.ShareService
import app.square.SquareActivityAdapter
import user.UserInfo
import ub.KttPersonalPageBinding
import app.api2.ShareImageApi
import app.net.retrofit.awaitBody
import oi.ServiceLocator

/**
 * Routed page that needs a non-empty "user_no" argument and closes itself in onCreate without one.
 */
@Route("ixviLinPage")
class KttPersonalPageFragment : BaseFragment() {

    /**
     * Holds the profile, the apply result and the hot-activity feed; each is exposed as LiveData
     * that this fragment observes with viewLifecycleOwner.
     */
    private val kttPersonalViewModel: KttPersonalViewModel by viewModels()

    /**
     * Exactly two tabs, built once on first use. Each tab's string resource id is used both to
     * look up its title and as its tabId, which PersonalPageAdapter turns into the stable item id
     * and the "f<id>" fragment tag.
     */
    private val tabs by lazy {
        val results = mutableListOf<TabInfo>()
        results.add(
            TabInfo(
                AppContext.getContext().getString(StringRes.personal_can_help_sell_act),
                CanIxviLinGroupBuyListViewModel::class.java,
                StringRes.personal_can_help_sell_act,
            )
        )
        results.add(
            TabInfo(
                AppContext.getContext().getString(StringRes.personal_help_sold_act),
                HelpSoldGroupBuyListViewModel::class.java,
                StringRes.personal_help_sold_act,
            )
        )
        return@lazy results
    }
    /**
     * Set by initPager only in the tab layout; while it stays null, tryRefreshCurrPage skips the
     * child-fragment refresh.
     */
    private var mAdapter: PersonalPageAdapter? = null
    /**
     * Created on the first non-empty first page of hot activities; later pages append to its
     * items.
     */
    private var mHotActivityListAdapter: SquareActivityAdapter? = null
    private lateinit var mUserNo: String
    /**
     * Paging cursor shared by initNoIxviLinUi, initHotActivityList, the load-more scroll listener
     * and tryRefreshCurrPage; it starts with an empty userNo, which tryRefreshCurrPage reads as
     * "hot list never started".
     */
    private val mSquareFeedsReq = SquarePersonalHomePageFeedsReq(userNo = "", listId = "")
    private lateinit var mBinding: KttPersonalPageBinding
    /**
     * True when the "is_from_goods_square" argument is the string "1", the boolean true or the int
     * 1; it chooses the profile request, the layout and which click ids are reported.
     */
    private var isFromGoodsSquare = false
    private var isShowAlbumTag = false
    private var info: KttPersonalInfo? = null
    @Inject
    lateinit var miniProgramService: MiniProgramService


    @Inject
    lateinit var shareService: ShareService

    init {
        KttPersonalPageFragmentInjector.inject(this)
    }

    /**
     * 观察子 Fragment 下拉刷新状态
     */
    private val refreshObserver: Observer<Boolean> by lazy { createObserver() }

    /**
     * 缓存子 Fragment 更新的刷新状态
     */
    private val refreshStates = ArrayMap<Int, WeakReference<LiveData<Boolean>>>()

    /**
     * A personal-page report counts as complete only when the base phases are present and all
     * three header timestamps have been set, that is, none is still 0.
     */
    override fun checkPhasesArray(rpt: PageStartUpReport?): Boolean {
        return if (rpt is KttPersonalPageReport) {
            super.checkPhasesArray(rpt)
                    && rpt.headerReqStart != 0L
                    && rpt.headerReqEnd != 0L
                    && rpt.headerFirstRender != 0L
        } else {
            super.checkPhasesArray(rpt)
        }
    }

    /**
     * Returns nine timestamps in a fixed order, the base phases followed by header request start,
     * header request end and header first render; other report types fall back to the base list.
     */
    override fun fillPhasesArray(rpt: PageStartUpReport?): List<Long> {
        return if (rpt is KttPersonalPageReport) {
            listOf(
                rpt.naviStart,
                rpt.naviEnd,
                rpt.renderStart,
                rpt.renderEnd,
                rpt.pageReady,
                rpt.componentCreated,
                rpt.headerReqStart,
                rpt.headerReqEnd,
                rpt.headerFirstRender,
            )
        } else {
            super.fillPhasesArray(rpt)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Alpha 0 makes the status bar see-through so the header cover can show under it.
        activity?.let { StatusBarUtils.setStatusBarColorAlpha(it, 0, 0) }

        val userNo = arguments?.getString("user_no") ?: ""
        isShowAlbumTag = arguments?.getBoolean("params_with_go_to_album_tag") ?: false

        // The same flag may arrive as a string, a boolean or an int. A Bundle getter given a value
        // of another type returns its default, so at most the matching read can be true and the
        // others stay false.
        val fromStringFlag = arguments?.getString("is_from_goods_square") == "1"
        val fromBooleanFlag = arguments?.getBoolean("is_from_goods_square") == true
        val fromIntFlag = arguments?.getInt("is_from_goods_square") == 1
        Log.i(TAG, "onCreate, opt1:${fromStringFlag},opt2:${fromBooleanFlag},opt3:${fromIntFlag},")
        isFromGoodsSquare = fromStringFlag || fromBooleanFlag || fromIntFlag

        mUserNo = userNo
        // No user means nothing to load: the page closes, and the report and pageSn below are
        // never set up.
        if (mUserNo.isEmpty()) {
            finish()
            return
        }

        // Wraps the base start-up report into the personal-page subtype and saves it in the
        // arguments so getPageReport can find it later and add the header timestamps.
        val report = startUpReport
        if (report != null) {
            arguments ?: return
            arguments?.putParcelable("page_start_up_report", KttPersonalPageReport(report))
        }

        // Header request start is stamped here, before the request is actually sent in
        // onViewCreated; with no report stored in the arguments this step does nothing.
        getPageReport()?.let {
            it.headerReqStart = SystemClock.elapsedRealtime()
        }

        pageSn = "114684"
    }

    override fun onResume() {
        super.onResume()
        reportPageLoad()
        reportPageBack()
    }

    override fun onStop() {
        super.onStop()
        reportPageLeave()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = KttPersonalPageBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * initHeader must run before the profile request below so that its observer is registered when
     * the result arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initHeader(mBinding)
        initTitleBar(mBinding)

        // Pull-to-refresh starts disabled; the app bar listener in initTitleBar turns it on only
        // while the header is fully expanded.
        mBinding.refreshLayout.setEnableRefresh(false)
        mBinding.refreshLayout.setOnRefreshListener {
            tryRefreshCurrPage()
        }

        // Visitors from the goods square get the square-specific profile call; every other entry
        // point uses refreshPersonalInfo. Both are expected to publish to personalInfo.
        if (isFromGoodsSquare) {
            kttPersonalViewModel.captPersonalHomePageInfo(mUserNo)
        } else {
            kttPersonalViewModel.refreshPersonalInfo(mUserNo)
        }
    }

    private fun initTitleBar(binding: KttPersonalPageBinding) {
        // Scroll distance in pixels over which the title bar fades in: 140dp plus the status bar
        // height.
        val max = DisplayAdapter.dpToPx(140f) + DisplayAdapter.getStatusBarHeight()
        binding.appBarLayout.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                binding.refreshLayout.setEnableRefresh(verticalOffset >= 0)
                // Example: with max = 500px and an offset of -250, alpha is 0.5; at -500 it
                // reaches 1, and it keeps growing past 1 if the bar scrolls further than max.
                val alpha: Float = abs(verticalOffset) / max.toFloat()
                binding.titleBar.applyScrollAlpha(alpha)
            }
        )

        // The back arrow first lets onBackPressed handle it and finishes the page only when that
        // returns false.
        binding.titleBar.setBackPress {
            if (!onBackPressed()) {
                finish()
            }
        }
    }


    /**
     * Picks the layout: goods-square visitors viewing a non-IxviLin profile get the scrollable
     * data panel and hot list, all others get the tab layout with pager. It runs each time
     * personalInfo emits.
     */
    private fun showUi(isIxviLin: Boolean, info: KttPersonalInfo) {
        mBinding.headerPersonalGroupBuyPage.setIxviLinVisible(isIxviLin)

        // 来自商品广场且非代售者
        if (isFromGoodsSquare && !isIxviLin) {
            // The apply button is shown only when canShowApplyIxviLin. It is clickable only while
            // showApplyIxviLin is set; otherwise it just shows the applied text.
            mBinding.flApplyForIxviLin.setVisibleIf(info.canShowApplyIxviLin())
            if (info.canShowApplyIxviLin()) {
                mBinding.flApplyForIxviLin.isEnabled = info.showApplyIxviLin
                // 申请成为代售者
                if (info.showApplyIxviLin) {
                    mBinding.flApplyForIxviLin.setOnClickListener {
                        val nickName = info.nick_name
                        showApplyForIxviLinDialog(nickName ?: "")
                    }
                    mBinding.tvApplyButton.text = ResourceUtils.getString(StringRes.apply_for_help_sell)
                } else {
                    mBinding.tvApplyButton.text = ResourceUtils.getString(StringRes.help_sell_applied)
                }
                // The result observer disables the button after a successful apply so a second
                // request cannot be sent from the same page.
                kttPersonalViewModel.applyForIxviLinResult.observe(viewLifecycleOwner) {
                    if (it) {
                        ToastUtils.showToastById(StringRes.apply_for_help_sell_success)
                        disableApplyForIxviLin()
                    }
                }
            }

            // Tabs and pager are hidden in this layout, so mAdapter stays null and
            // tryRefreshCurrPage only reloads the hot list.
            mBinding.tabLayout.gone()
            mBinding.flMainContent.gone()
            mBinding.nsMainContent.visible()
            initNoIxviLinUi(info)
        } else {
            mBinding.flApplyForIxviLin.gone()
            mBinding.tabLayout.visible()
            mBinding.flMainContent.visible()
            mBinding.nsMainContent.gone()
            // Builds the adapter and the tab mediator; calling it again creates a new adapter and
            // attaches another mediator.
            initPager(mBinding)
        }
    }

    /**
     * Same end state as an applied profile: the button stays visible but cannot be clicked and
     * shows the applied text.
     */
    private fun disableApplyForIxviLin() {
        mBinding.flApplyForIxviLin.isEnabled = false
        mBinding.tvApplyButton.text = ResourceUtils.getString(StringRes.help_sell_applied)
    }

    private fun initHeader(binding: KttPersonalPageBinding) {
        // Null emissions are ignored; each non-null profile stamps the header-request end, fills
        // the header, then chooses the layout through showUi.
        kttPersonalViewModel.personalInfo.observe(viewLifecycleOwner) { info ->
            info ?: return@observe
            Log.i(TAG, "kttPersonalInfo:$info")
            getPageReport()?.let {
                it.headerReqEnd = SystemClock.elapsedRealtime()
            }
            this.info = info
            binding.headerPersonalGroupBuyPage.run {
                this.loadAvatar(info.avatar)
                this.loadCover(info.bg_url)
                this.setCaptLevel(info.getLevel())
                // The badge shows if either count is present at all; a missing count is displayed
                // as 0 by the lines below.
                this.setBadgeVisible(info.follower_count != null || info.order_count != null)
                this.setGroupInfo1(
                    "${resources.getString(StringRes.follower_count_label)} ${
                        getNumString(
                            info.follower_count ?: 0L
                        )
                    }"
                )
                this.setGroupInfo2("${resources.getString(StringRes.order_count_label)} ${getNumString(info.order_count ?: 0L)}")

                this.setName(info.nick_name)
                this.setLocation(info.position)
                this.setGroupNote(info.getIntro())
                this.setGoKttListener { go2KttMiniProgramPersonal() }
                this.setGoCircleListener { shareKttPersonalAlbum() }
                this.setGoShareListener { shareKttPersonal2Wx() }
                // The album button only appears when the "params_with_go_to_album_tag" argument
                // was true, and its impression is reported just in that case.
                this.setActionButton(isShowAlbumTag) { go2Album(info) }
                if (isShowAlbumTag) {
                    reportElementImpr(6732986)
                }
                binding.titleBar.setUserTitle(info.nick_name)

                // post runs after the header's next layout pass, so headerFirstRender marks the
                // first drawn header, after which tryReportPage can send the report once every
                // phase is filled.
                this.post {
                    getPageReport()?.let {
                        it.headerFirstRender = SystemClock.elapsedRealtime()
                    }
                    tryReportPage()
                }
            }
            showUi(info.isIxviLin, info)

        }
    }


    /**
     * Fills the data panel, wires the info dialog and starts the first hot-activity request; the
     * feed observer must be registered before that request is sent.
     */
    private fun initNoIxviLinUi(info: KttPersonalInfo) {
        val recyclerView: RecyclerView = mBinding.llDataPanel.rvCaptDataList
        // 业务数据面板
        recyclerView.let {
            // An empty data list hides the grid and skips adapter setup; otherwise the items are
            // shown four per row.
            val visible = info.captDataList.isNotEmpty()
            recyclerView.setVisibleIf(visible)
            if (!visible) {
                return@let
            }

            recyclerView.layoutManager = GridLayoutManager(context, 4)
            val adapter = CaptDataAdapter()
            recyclerView.adapter = adapter
            adapter.addAll(info.captDataList)
        }
        // 标签
        mBinding.llDataPanel.tvMainCategory.let {
            // The category label is hidden when the main category is empty, but its text is still
            // formatted.
            val insured = info.getMainCategory()
            it.setVisibleIf(insured.isNotEmpty())
            it.text = ResourceUtils.getString(StringRes.main_category_format, insured)
        }
        // 说明弹窗
        mBinding.llDataPanel.infoEntry.setOnClickListener {
            KttInfoDialog(requireContext(), LayoutRes.help_sell_info_dialog).show()
        }

        // 热门活动列表
        mSquareFeedsReq.userNo = mUserNo
        kttPersonalViewModel.squarePersonalHomePageFeeds.observe(viewLifecycleOwner) {
            squarePersonalHomePageFeedsResp ->
            Log.i(TAG, "initNoIxviLinUi, squarePersonalHomePageFeedsResp:${squarePersonalHomePageFeedsResp}")
            squarePersonalHomePageFeedsResp ?: return@observe
            initHotActivityList(squarePersonalHomePageFeedsResp)
        }
        Log.i(TAG, "initNoIxviLinUi load first page")
        kttPersonalViewModel.squarePersonalHomePageFeeds(mSquareFeedsReq)
    }

    /**
     * Handles every feed response, first page or later. The cursor fields are copied from each
     * response first, so the next load-more request continues from it.
     */
    private fun initHotActivityList(squarePersonalHomePageFeedsResp: SquarePersonalHomePageFeedsResp) {
        mSquareFeedsReq.listId = squarePersonalHomePageFeedsResp.listId
        mSquareFeedsReq.previousRequestId = squarePersonalHomePageFeedsResp.requestId
        mSquareFeedsReq.hasMore = squarePersonalHomePageFeedsResp.hasMore


        val rvActivityList: RecyclerView = mBinding.rvActivityList
        val emptyView: CommonEmptyView = mBinding.emptyActivityList

        // 是否有数据
        val hasData = squarePersonalHomePageFeedsResp.activityFeeds?.isNotEmpty() == true

        // A first page, whether from initial load or pull-to-refresh, replaces the list, toggles
        // the empty view and ends the refresh spinner; any later page is appended.
        if (squarePersonalHomePageFeedsResp.isFirstPage()) {
            rvActivityList.setVisibleIf(hasData)

            // 空数据视图
            emptyView.setVisibleIf(!hasData)
            mBinding.refreshLayout.finishRefresh()

            // With no data only the empty view remains, and no adapter or scroll listener is
            // created.
            if (!hasData) {
                return
            }

            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            rvActivityList.layoutManager = linearLayoutManager
            // Checked because first pages repeat on each refresh and must not stack up spacing.
            if (rvActivityList.itemDecorationCount == 0) {
                rvActivityList.addItemDecoration(SpacingItemDecoration())
            }


            // The adapter is still null only on the first non-empty first page, so the load-more
            // listener is added once. It fires when scrolling stops and the list cannot move
            // further down (direction 1), then requests the next page only if the last response
            // said hasMore.
            if (rvActivityList.adapter == null) rvActivityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        val canScrollVertically = recyclerView.canScrollVertically(1)
                        if (!canScrollVertically) {
                            Log.i(TAG, "initHotActivityList load more, hasMore:${mSquareFeedsReq.hasMore}")
                            if (mSquareFeedsReq.hasMore) {
                                mSquareFeedsReq.nextPage()
                                kttPersonalViewModel.squarePersonalHomePageFeeds(mSquareFeedsReq)
                            }
                        }
                    }
                }
            })


            // A fresh adapter is made for every non-empty first page, so a refresh drops the old
            // items instead of appending to them.
            val adapter = SquareActivityAdapter()
            mHotActivityListAdapter = adapter
            adapter.itemClickListener = OnClickListener {
                initHotActivityListItemClick(it)
            }
            rvActivityList.adapter = adapter
            adapter.items.clear()
            adapter.items.addAll(squarePersonalHomePageFeedsResp.activityFeeds.orEmpty())
            adapter.notifyDataSetChanged()
            // Second listener for each item's extra action, which shares the activity instead of
            // opening it.
            mHotActivityListAdapter?.extraClickListener = OnClickListener {
                initHotActivityListShare(it)
            }

        } else {
            rvActivityList.visible()
            emptyView.gone()
            // Example: with 20 items already shown and 10 new ones, items grow to 30 and positions
            // 20 to 29 are announced as inserted.
            mHotActivityListAdapter?.let {
                val start = it.items.size
                val added = squarePersonalHomePageFeedsResp.activityFeeds.orEmpty()
                it.items.addAll(added)
                it.notifyItemRangeInserted(start, added.size)
            }
            mBinding.refreshLayout.finishLoadMore()
        }
    }

    private fun initHotActivityListShare(kttSquareActivityInfo: KttSquareActivityInfo) {
        Log.i(TAG, "initHotActivityList share to wechat clicked:$kttSquareActivityInfo")
        IxviLinUtils.shareIxviLin(
            requireContext(),
            kttSquareActivityInfo.activityNo ?: "",
            kttSquareActivityInfo.activityTitle ?: ""
        )
    }

    private fun initHotActivityListItemClick(kttSquareActivityInfo: KttSquareActivityInfo) {
        Log.i(TAG, "mHotActivityListAdapter item clicked:$kttSquareActivityInfo")
        jump2ActivityDetail(kttSquareActivityInfo)
    }

    /**
     * An activity owned by the logged-in user opens the chain-detail page; anyone else's opens the
     * activity page. Both pass the activity number and ask for immersive display.
     */
    private fun jump2ActivityDetail(kttSquareActivityInfo: KttSquareActivityInfo) {
        val isMyHomePage = TextUtils.equals(kttSquareActivityInfo.ownerUserNo, UserInfo.getUserNo())
        if (isMyHomePage) {
            Router.build("wsa_chain_detail.html?collection_activity_no=${kttSquareActivityInfo.activityNo}" + "&is_immersive=1")
                .go(requireContext())
        } else {
            Router.build("wsa_activity.html?collection_activity_no=${kttSquareActivityInfo.activityNo}" + "&is_immersive=1")
                .go(requireContext())

        }
    }

    /**
     * Attaching the mediator after setting the adapter lets it create one tab per page, titled
     * from tabs. The refresh call right after only reaches child fragments that already exist;
     * refreshAllFragments skips the others.
     */
    private fun initPager(binding: KttPersonalPageBinding) {
        binding.tabLayout.addOnTabSelectedListener(TabTypefaceListener())
        val adapter = PersonalPageAdapter(this.mUserNo, tabs, this)
        binding.viewPager.adapter = adapter
        this.mAdapter = adapter
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = tabs[position].title
        }.attach()
        adapter.refreshAllFragments(null)
    }

    /**
     * Fires when a watched child fragment's refresh state changes, but always reads the state of
     * the page shown now, so a change on another page can also end the spinner.
     */
    private fun createObserver() = Observer<Boolean> { isRefreshing ->
        Log.d(TAG, "on refresh state change $isRefreshing")
        // The cache holds weak references, so the LiveData may already be gone; a missing state
        // counts as not refreshing.
        val currentItem = mBinding.viewPager.currentItem
        val statesCache = refreshStates[currentItem]
        val currentState = statesCache?.get()

        // liveData 有可能提前 gc
        Log.d(TAG, "on refresh state change curr page state ${currentState?.value ?: null}")

        // 当前页已不在刷新时结束下拉刷新
        val currentRefreshing = currentState?.value ?: false
        // Ends the pull-to-refresh spinner only when the current page has stopped refreshing and
        // the layout still shows it running.
        if (mBinding.refreshLayout.isRefreshing != currentRefreshing && !currentRefreshing) {
            mBinding.refreshLayout.finishRefresh()
        }
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun tryRefreshCurrPage() {
        Log.i(TAG, "start refresh")
        val adapter = mAdapter
        if (adapter != null) {
            val currentItem = mBinding.viewPager.currentItem

            val statesCache = refreshStates[currentItem]
            var currentState = statesCache?.get()

            Log.d(TAG, "find cache refresh state $currentState")
            // 首次刷新该页时监听其刷新状态
            if (currentState == null) {
                val fragment = adapter.findFragment(currentItem) ?: return
                if (fragment !is RefreshStateOwner) {
                    return
                }
                currentState = fragment.getRefreshState()
                refreshStates.put(currentItem, WeakReference(currentState))
                currentState.observe(this, refreshObserver)
            }

            Log.d(TAG, "refresh all frag")
            adapter.refreshAllFragments(null)
        }

        // 热门活动
        if (mHotActivityListAdapter != null || !TextUtils.isEmpty(mSquareFeedsReq.userNo)) {
            Log.i(TAG, "tryRefreshCurrPage load first page")
            // reset returns the cursor to the first page so the reply takes the first-page path
            // and replaces the list.
            mSquareFeedsReq.reset()
            kttPersonalViewModel.squarePersonalHomePageFeeds(mSquareFeedsReq)
        }
    }

    override fun autoReportPageStartUp() = true

    override fun useToolbar() = false

    companion object {
        const val TAG = "KttPersonalPageFragment"
    }

    /**
     * Hosts the tab pages in the child fragment manager and uses each tab's tabId as the stable
     * item id.
     */
    class PersonalPageAdapter(
        private val userNo: String,
        private val tabs: List<TabInfo>,
        private val hostFragment: BaseFragment,
    ) : FragmentStateAdapter(
        hostFragment.childFragmentManager,
        hostFragment.viewLifecycleOwner.lifecycle,
    ) {
        private val fragmentManager = hostFragment.childFragmentManager

        /**
         * 按 FragmentStateAdapter 的 tag 规则（f + itemId）查找已添加的子 Fragment
         */
        fun findFragment(position: Int): Fragment? {
            val id = getItemId(position)
            return fragmentManager.findFragmentByTag("f$id")
        }


        /**
         * Accepts only the ids produced by getItemId, so FragmentStateAdapter keeps fragments of
         * existing tabs and drops any others.
         */
        override fun containsItem(itemId: Long) = tabs.any { it.tabId.toLong() == itemId }
        /**
         * Walks every position and refreshes only fragments that exist. A fragment that is
         * KeywordSearchable gets the keyword even when it is also a RefreshStateOwner, since the
         * when branch checks that first.
         */
        fun refreshAllFragments(keyword: String?) {
            Log.d(uiTag, "refresh all frag")
            repeat(itemCount) { pos ->
                val fragment = findFragment(pos)
                if (fragment == null) {
                    Log.d(uiTag, "refresh frag $pos gc")
                    return@repeat
                }
                when (fragment) {
                    is KeywordSearchable -> {
                        fragment.searchInKeyword(keyword)
                        Log.d(uiTag, "refresh frag $pos")
                    }

                    is RefreshStateOwner -> {
                        fragment.refresh()
                        Log.d(uiTag, "refresh frag $pos")
                    }

                    else -> {
                        Log.d(uiTag, "wtf frag $fragment is not refreshable ")
                    }
                }

            }
        }

        override fun getItemCount() = tabs.size

        override fun getItemId(position: Int) = tabs[position].tabId.toLong()
        /**
         * Each page is a routed list fragment given its view-model class, the owner's user number
         * and the host's page sn and id. If the router returns nothing, an empty Fragment keeps
         * the pager from failing.
         */
        override fun createFragment(position: Int): Fragment {
            val instance = Router.build("personal_group_buy_list")
                .with("key_data_view_model_class", tabs[position].viewModelClass)
                .with("requested_supply_owner_user_no", userNo)
                .with("params_page_sn", hostFragment.pageSn)
                .with("params_page_id", hostFragment.pageID)
                .skipInterceptors()
                .getFragment(hostFragment) as Fragment?
            return instance ?: Fragment()
        }

        companion object {
            private const val uiTag = "GroupBuy.PageAdapter"
        }
    }

    /**
     * tabId must be unique per tab, because it becomes both the item id and the fragment tag.
     */
    data class TabInfo(
        val title: String,
        val viewModelClass: Class<out AbsGroupBuyListViewModel>,
        val tabId: Int,
    )

    /**
     * Bolds the first TextView inside a tab's view when it is selected and returns it to normal
     * when unselected; a tab with no TextView is left unchanged.
     */
    class TabTypefaceListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val textView = (tab?.view as? ViewGroup)?.children?.firstOrNull {
                it is TextView
            } as? TextView

            textView?.setTypeface(null, Typeface.BOLD)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val textView = (tab?.view as? ViewGroup)?.children?.firstOrNull {
                it is TextView
            } as? TextView

            textView?.setTypeface(null, Typeface.NORMAL)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * The throttle check comes before the click report, so rapid repeat taps are neither reported
     * nor opened twice.
     */
    private fun go2Album(info: KttPersonalInfo) {
        Log.d(TAG, "album tag click ")
        if (ClickThrottle.isRapidClick()) {
            return
        }
        reportElementClick(6732986)
        Router.build("album_main").with("uin", info.mx_uin ?: "").go(this)
    }

    /**
     * Reads back the report saved in onCreate; when none was stored or it is another type, this
     * returns null and callers skip the timestamp.
     */
    private fun getPageReport(): KttPersonalPageReport? {
        return (arguments?.getParcelable<Parcelable>("page_start_up_report") as? KttPersonalPageReport)
    }

    /**
     * The click is reported even when mUserNo is empty; only the mini-program launch is skipped.
     */
    private fun go2KttMiniProgramPersonal() {
        if (isFromGoodsSquare) {
            reportElementClick(8211995)
        } else {
            reportElementClick(6732989)
        }

        if (TextUtils.isEmpty(mUserNo)) {
            return
        }
        val appId = UserInfo.getKttUserName()
        val paramsMap = LinkedHashMap<String, String>().apply {
            put("user_no", mUserNo)
        }

        val originId = "packageCenter/pages/captain/captain"

        miniProgramService.openMiniProgram(appId, originId, paramsMap)
    }

    /**
     * Rounds counts above 10 down to tens and adds "+": 57 gives "50+", 11 gives "10+", while 10
     * and below are shown exactly, so 10 gives "10".
     */
    private fun getNumString(num: Long): String {
        return if (num > 10) {
            "${num / 10 * 10}+"
        } else {
            "$num"
        }
    }

    /**
     * Shares a query image whose mini-program path carries user_no, built with Uri so the value is
     * encoded as a query parameter.
     */
    private fun shareKttPersonal2Wx() {
        reportElementClick(6732991)
        if (TextUtils.isEmpty(mUserNo)) {
            return
        }

        val sharePath = Uri.parse("packageCenter/pages/captain/captain").buildUpon()
            .appendQueryParameter("user_no", mUserNo).build().toString()
        val shareParams = ArrayMap<String, String>()
        shareParams["ktt_user_no"] = mUserNo
        shareService.shareQueryImage(
            pageContext = requireContext(),
            key = "share",
            shareType = 0,
            shareScene = 30,
            customParamsMap = shareParams,
            miniObjectPath = sharePath,
            isKttMiniProgram = true,
        )

    }

    private fun shareKttPersonalAlbum() {
        if (isFromGoodsSquare) {
            reportElementClick(8211999)
        } else {
            reportElementClick(6732990)
        }
        if (TextUtils.isEmpty(mUserNo)) {
            return
        }

        // The progress dialog covers the request and is dismissed once awaitBody returns; the
        // coroutine is tied to lifecycleScope and is cancelled with the fragment.
        val dialog = KttProgressDialog(requireContext())
        dialog.show()
        lifecycleScope.launch(Dispatchers.Main) {
            // 请求数据
            val service = ServiceLocator.get().getService(ShareImageApi::class.java)
            val req = service.generateShareImageByInfo(
                ShareImageReq(
                    ArrayMap<String, ShareImageReqInfo>().apply {
                        put(
                            "album",
                            ShareImageReqInfo(
                                shareScene = 1,
                                shareType = 30,
                                customParamsMap = ArrayMap<String, String>().apply {
                                    put("ktt_user_no", mUserNo)
                                }
                            )
                        )
                    }
                )
            )
            val shareImageRsp = req.awaitBody()
            dialog.dismiss()

            // A missing album URL or a detached activity ends the flow quietly, with no error
            // shown to the user.
            val shareImageUrl = shareImageRsp?.resultMap?.get("album")?.imageUrl ?: return@launch
            val act = activity ?: return@launch
            // The save callback downloads the image on the IO dispatcher, then shows the success
            // toast once startSync returns.
            KttPersonalPageAlbumDialog.show(act, shareImageUrl) {
                lifecycleScope.launch(Dispatchers.IO) {
                    ImageSaver.newBuilder(act).setRequestId("ktt")
                        .addUrl(shareImageUrl)
                        .startSync()
                    ToastUtils.showToastById(StringRes.save_image_success)
                }
            }
        }
    }

    /**
     * Remarks are limited to 500 characters. Confirming reports the click, sends the apply request
     * and closes the dialog; the outcome arrives through applyForIxviLinResult, observed in
     * showUi.
     */
    private fun showApplyForIxviLinDialog(nickName: String) {
        val title = ResourceUtils.getString(StringRes.apply_for_help_sell_title, nickName)
        val hint = ResourceUtils.getString(StringRes.apply_for_help_sell_hint)
        val dialog = EditInfoDialogV3(requireActivity(), "")
        dialog.titleText(title)
            .maxLength(500)
            .hintText(hint)
            .onConfirm("") {
                reportElementClick(8212017)
                Log.i(TAG, "showApplyForIxviLinDialog, remark:$it")
                kttPersonalViewModel.applyForIxviLin(mUserNo, remark = it)
                dialog.dismiss()
            }
        dialog.show()
    }

}


/**
 * Adds 8dp of space above every item in the list, including the first one.
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = DisplayAdapter.dpToPx(8f)
    }
}
