/*
 * Hosts the feeds home screen: a collapsible header with user info, a horizontal strip of followed
 * accounts, a violation bar, a follow-guide bar, an auto-rotating banner, and a three-tab pager of
 * list fragments inside a pull-to-refresh wrapper. All data comes from the view model shared with
 * the activity. onCreate and refresh() fire its queries, and observers registered in setupHead and
 * onViewCreated turn each result into view changes. setupHead and setupTab must run before the
 * observers that call refreshTab, because refreshTab reads mTabLayout and the pager adapter. One
 * CountDownTimer drives banner rotation: onPause cancels it, onResume restarts it, and
 * onDestroyView drops it.
 */
package com.valdanor.kuaituantuan.talvivex

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.refresh.KttRefreshHeader
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.common.utils.StatusBarImmersionListener
import com.valdanor.kuaituantuan.data.service.BannerInfo
import com.valdanor.kuaituantuan.data.service.TopFollowItem
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.user.SwitchAccountEvent
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import account.session.FrameRefreshCallback
import account.session.SessionManager
import account.session.StartupMonitor
import appinfo.AppBuildInfo
import app.info.LoginSession
import app.ui2.CompatState
import app.ui2.DisplayAdapter
import app.util.bundle.createBundle
import me.ele.lancet.base.annotations.Inject
import kotlin.math.abs

@Route("feeds_flow_home")
class TalviVexHomeFragment : BaseFragment(), FrameRefreshCallback {
    /**
     * Scoped to the activity, so query results outlive this fragment's view. TopFollowAdapter
     * receives this same instance.
     */
    private val viewModel by activityViewModels<TalviVexHomeViewModel>()

    @Inject
    lateinit var homeApi: SessionManager

    private lateinit var mSearchView: View
    private lateinit var violationLayout: View
    private lateinit var followLayout: View
    private lateinit var bannerLayout: View
    /**
     * Holds the last tip built by showTopFollowGuideTip, so a newer call can dismiss it first.
     */
    private var mBalloonTextTip: Balloon? = null

    /**
     * Tab order here is pager order. Indexes 0, 1 and 2 map to the entries added in setupTab, and
     * tab titles are read from this list by position.
     */
    private val feedsTabs = arrayListOf<FeedsNewTabItem>()
    private lateinit var feedsListFragmentAdapter: FeedsTabPagerAdapter

    private lateinit var mTabLayout: TabLayout
    private lateinit var swipeWrapper: KttSmartRefreshLayout

    /**
     * Applied with false in onResume and with true in onPause.
     */
    private val statusBarImmersionMode = StatusBarImmersionListener(this)

    @Inject
    lateinit var reporter: StartupMonitor

    private var appBarLayout: AppBarLayout? = null
    /**
     * Created once per view by setBannerViewPager, and only when more than one banner is shown.
     * Null means no rotation is set up.
     */
    var bannerTimer: CountDownTimer? = null
    /**
     * These two flags mirror the bars' visibility as set by the observers and close buttons in
     * setupHead.
     */
    private var violationLayoutVisible = false
    private var followLayoutVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the banner query, which passes it along.
        pageSn = "82627"
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Queries start before any view exists. Their results reach the screen through the
        // observers set up in setupHead and onViewCreated.
        refresh()
        viewModel.queryBannerInfo(0, pageSn, AppBuildInfo.getRealVersionName())
    }

    override fun onDestroyView() {
        bannerTimer?.cancel()
        // Nulling matters because setBannerViewPager only creates a timer while this is null. The
        // next view then gets a fresh timer bound to its own ViewPager2.
        bannerTimer = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerTimer?.cancel()
        reportPageLeave()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        // onResume calls start() again, which begins a full 5 s period.
        bannerTimer?.cancel()
        statusBarImmersionMode.applyStatusBarMode(true)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvSwitchAccountEvent(event: SwitchAccountEvent) {
        // Runs on the main thread. It reloads header data, re-selects and refreshes the current
        // tab, scrolls every created list back to its start and expands the header.
        PLog.i(TAG, "onRecvSwitchAccountEvent:$event")
        refresh()
        refreshTab()
        for (fragment in getAllSubFragment()) fragment.resetListPosition()
        appBarLayout?.setExpanded(true)
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume, visible:$userVisibleHint")
        // The first showing only reports the page load, since onCreate has already issued the
        // queries. Later resumes re-query user info, the moments description and the follow strip.
        if (isFirstShow()) {
            reportPageLoad()
        } else {
            viewModel.queryUserBaseInfo()
            viewModel.queryWsMomentsDescInfo()
            viewModel.queryTopFollowEntranceList()
        }
        reportPageBack()
        statusBarImmersionMode.applyStatusBarMode(false)
        // Restarts the banner rotation paused in onPause. It does nothing when no timer exists.
        bannerTimer?.start()
        printHuaweiReviewing()
    }

    private fun printHuaweiReviewing() {
        // Only logs the computed visibility; no view is changed here.
        val isReviewing = CompatState.getInstance().isMatched
        val visibility: Int = if (isReviewing) View.GONE else View.VISIBLE
        PLog.i(TAG, "onHiddenChanged : $visibility")
    }

    /**
     * Reissued by pull-to-refresh, account switches and every searchEnabled emission.
     */
    private fun refresh() {
        PLog.i(TAG, "refresh")
        viewModel.queryHeadInfo()
        viewModel.queryWsMomentsDescInfo()
        viewModel.queryUserBaseInfo()
        viewModel.queryTopFollowEntranceList()
        viewModel.queryCartAmount()
        viewModel.queryWxSubscribe(LoginSession.getUin())
    }

    private fun refreshTab() {
        // 重置list
        val oldPosition = mTabLayout.selectedTabPosition
        // selectedTabPosition is -1 when no tab is selected, and the first tab is chosen then. For
        // example, -1 gives 0, while 2 re-selects tab 2.
        val selectPosition = if (-1 == oldPosition) {
            mTabLayout.selectTab(mTabLayout.getTabAt(0))
            0
        } else {
            mTabLayout.selectTab(mTabLayout.getTabAt(oldPosition))
            oldPosition
        }
        // Moves the indicator to the chosen tab with no offset, then refreshes only that page's
        // list. Nothing is refreshed if the adapter has not created that page yet.
        mTabLayout.setScrollPosition(selectPosition, 0f, true)
        getCurFragment(selectPosition)?.refresh()
    }

    /**
     * Returns null when the adapter has not created the page at that index yet, or when it is not
     * a TalviVexListFragment.
     */
    private fun getCurFragment(index: Int): TalviVexListFragment? {
        val fragment = feedsListFragmentAdapter.findFragmentByPosition(index)
        return if (fragment != null && fragment is TalviVexListFragment) {
            fragment
        } else {
            null
        }
    }

    /**
     * Walks every adapter position and keeps only pages already created as TalviVexListFragment,
     * so callers never touch an unbuilt page.
     */
    private fun getAllSubFragment(): List<TalviVexListFragment> {
        return mutableListOf<TalviVexListFragment>().apply {
            for (index in 0 until (feedsListFragmentAdapter.itemCount)) {
                val fragment = getCurFragment(index)
                fragment?.let {
                    this.add(it)
                }
            }
        }
    }

    /**
     * Runs during construction, before onCreate.
     */
    init {
        TalviVexHomeFragmentHelper.initFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // onViewCreated casts the returned root to ViewGroup, so it must be one.
        return TalviVexHomeFragmentHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false, so the layout's own root is returned unattached.
        return inflater.inflate(R.layout.fragment_feeds_flow_home, container, false) as ViewGroup
    }

    /**
     * The observers here never leave both bars visible. The violation bar wins: showing it hides
     * the follow guide, and the guide only appears while the violation bar is not visible.
     */
    private fun setupHead(headGroup: ViewGroup) {
        // violation start
        violationLayout = headGroup.findViewById(R.id.goods_violation_bar)
        followLayout = headGroup.findViewById(R.id.guide_follow_bar) // 关注公众号引导
        bannerLayout = headGroup.findViewById(R.id.home_banner_layout)

        // Starts hidden. Only a userBaseInfo emission whose warnStatus contains 2 shows it.
        violationLayout.visibility = View.GONE
        val tvViolationEntrance = violationLayout.findViewById<View>(R.id.tv_violation_entrance)
        tvViolationEntrance.setOnClickListener {
            Router.build("wsa_chatroom_service.html").go(it.context)
        }
        val violationClose = violationLayout.findViewById<View>(R.id.violation_close)
        // Closing only hides the bar. The next userBaseInfo emission carrying the warning shows it
        // again.
        violationClose.setOnClickListener {
            violationLayout.visibility = View.GONE
            violationLayoutVisible = false
        }

        viewModel.wxSubInfo.observe(viewLifecycleOwner) {
            // The guide shows only when all of these hold: the result is non-null, status is 0,
            // action is not 4, the per-account GUIDE_FOLLOW_INDEX flag is still true (its
            // default), and the violation bar is not visible. Every other case hides it.
            if (it != null && it.status == 0 && it.action != 4) {
                if (MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.SETTING)
                    .readBoolean("GUIDE_FOLLOW_INDEX", true)
                ) {
                    if (violationLayout.visibility != View.VISIBLE) {
                        followLayout.visibility = View.VISIBLE
                        followLayoutVisible = true
                    } else {
                        followLayout.visibility = View.GONE
                        followLayoutVisible = false
                    }
                    val listener = View.OnClickListener {
                        followLayout.visibility = View.GONE
                        followLayoutVisible = false
                    }
                    // Hands the bar, the same flag key and the texts to the shared binder. The
                    // listener passed in only hides the bar here.
                    TalviVexCommon.bindActionBar(
                        followLayout,
                        "GUIDE_FOLLOW_INDEX",
                        it.content,
                        it.title,
                        it.mpArticleUrl,
                        pageSn,
                        pageID,
                        listener,
                    )
                } else {
                    followLayout.visibility = View.GONE
                    followLayoutVisible = false
                }
            } else {
                followLayout.visibility = View.GONE
                followLayoutVisible = false
            }
        }
        // Only forwards the update back to the view model; no view reacts here.
        viewModel.wsDescInfo.observe(viewLifecycleOwner) {
            viewModel.onWsMomentsDescInfoUpdated()
        }
        viewModel.userBaseInfo.observe(viewLifecycleOwner) {
            // A null info or a null warnStatus counts as no warning.
            val isWarn = it?.warnStatus?.contains(2) ?: false
            if (isWarn) {
                val titleView = violationLayout.findViewById<View>(R.id.violation_entrance)
                titleView?.visibility = View.GONE

                val textView = violationLayout.findViewById<TextView>(R.id.tv_violation_text)
                violationLayout.visibility = View.VISIBLE
                followLayout.visibility = View.GONE
                violationLayoutVisible = true
                followLayoutVisible = false

                textView?.text = ResourceUtils.getString(R.string.group_container_moments_red_alert_tip_message)
                tvViolationEntrance?.visibility = View.VISIBLE
            } else {
                violationLayout.visibility = View.GONE
                violationLayoutVisible = false
            }
        }
        viewModel.bannerInfo.observe(viewLifecycleOwner) {
            // Null emissions are ignored, leaving the banner as it was.
            it ?: return@observe
            // When CompatState matches, the banner is hidden and nothing is reported.
            if (CompatState.getInstance().isMatched) {
                bannerLayout.visibility = View.GONE
                return@observe
            }
            PLog.i(TAG, "before filter, it.bannerList.size:${it.bannerList?.size}")
            // Keeps only banners with a non-empty imageV2, and a null list becomes empty. If
            // nothing remains, the banner layout keeps its previous visibility.
            val filterList = ArrayList(it.bannerList?.filter { info ->
                !TextUtils.isEmpty(info.imageV2)
            } ?: arrayListOf())
            PLog.i(TAG, "after filter, it.bannerList.size:${it.bannerList?.size}")
            if (filterList.isNotEmpty()) {
                PLog.i(TAG, "${it.bannerList?.size}")
                bannerLayout.visibility = View.VISIBLE

                val vpBanner = headGroup.findViewById<ViewPager2>(R.id.vpBanner)
                val indicator = headGroup.findViewById<TabLayout>(R.id.indicator)

                // Only callbacks with code 8 are reported. The bundle's "banner_info" entry is
                // cast to BannerInfo and its pageELSN parsed as Int. A missing entry or a
                // non-numeric value throws and is only logged.
                val bannerAdapter = BannerAdapter(requireContext()) { code, bundle ->
                    if (code == 8) {
                        try {
                            val bannerInfo = bundle?.getSerializable("banner_info") as BannerInfo
                            reportElementClick(bannerInfo.pageELSN.toInt())
                        } catch (e: Exception) {
                            PLog.e(TAG, e.message ?: "")
                        }
                    }
                }

                // A single banner gets no timer, a hidden indicator and item 0.
                if (filterList.size == 1) {
                    vpBanner.adapter = bannerAdapter
                    indicator.visibility = View.GONE
                    bannerAdapter.setBanners(filterList)
                    vpBanner.setCurrentItem(0, false)
                } else {
                    // Several banners start the rotation timer and open on item 1. With three
                    // banners, for example, the pager shows 1, then 2, then wraps to 0.
                    setBannerViewPager(vpBanner)
                    vpBanner.adapter = bannerAdapter
                    indicator.visibility = View.VISIBLE
                    val banners = mutableListOf<BannerInfo>()
                    val bannerList = filterList.toList()
                    banners.addAll(bannerList)
                    bannerAdapter.setBanners(banners)
                    vpBanner.setCurrentItem(1, false)
                }
                // Tabs are left unconfigured, so the indicator only mirrors page count and
                // position. autoRefresh true rebuilds them when the adapter's data changes.
                TabLayoutMediator(indicator, vpBanner, true, true) { _, _ ->
                }.attach()

                // Reports one impression per banner with a non-empty pageELSN each time this
                // observer fires. Unparseable values are logged and skipped.
                filterList.forEach {
                    if (!TextUtils.isEmpty(it.pageELSN)) {
                        try {
                            val pageELSN = it.pageELSN.toInt()
                            reportElementImpr(pageELSN)
                        } catch (e: Exception) {
                            PLog.e(TAG, e.message ?: "")
                        }
                    }
                }
            }
        }
    }

    private fun setBannerViewPager(vpBanner: ViewPager2) {
        // The timer is created only once per view, so repeated banner emissions do not stack
        // timers. It keeps a reference to the vpBanner it was first created with.
        vpBanner.post {
            // 自动轮播 滑动停留时间
            if (bannerTimer == null) {
                // Both durations are 5000 ms, so onTick has nothing to do and onFinish fires once
                // after 5 s. onFinish then re-arms the timer itself.
                bannerTimer = object : CountDownTimer(5000, 5000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        PLog.d(TAG, "on timer finish")
                        // While detached or being removed, the pager is not advanced and the timer
                        // is not restarted.
                        if (isDetached) {
                            return
                        }
                        if (isRemoving) {
                            return
                        }
                        val adapter = vpBanner.adapter
                        if (adapter != null) {
                            val itemCount = adapter.itemCount
                            lifecycleScope.launch(Dispatchers.Main) {
                                PLog.d(TAG, "on banner scroll to next")
                                // Wraps to the first page. For example, itemCount 3 with current
                                // item 2 gives (2 + 1) % 3 = 0. itemCount is read before the
                                // launch.
                                val position = (vpBanner.currentItem + 1) % itemCount
                                vpBanner.setCurrentItem(position, true)
                                bannerTimer?.start()
                            }
                        }
                    }
                }.start()
            }
        }
    }

    private fun setupTab(headGroup: ViewGroup) {
        mTabLayout = headGroup.findViewById(R.id.feeds_tab)
        feedsTabs.clear()
        feedsTabs.add(FeedsNewTabItem.All)
        feedsTabs.add(FeedsNewTabItem.Following)
        feedsTabs.add(FeedsNewTabItem.Publish)

        // An absent token becomes an empty pageID, which goes to the pager adapter and to later
        // reports.
        pageID = homeApi.getToken() ?: ""
        val viewPager2 = headGroup.findViewById<ViewPager2>(R.id.viewPager)
        feedsListFragmentAdapter = FeedsTabPagerAdapter(feedsTabs, this, pageSn, pageID)
        viewPager2.adapter = feedsListFragmentAdapter
        // 设置 ViewPager 监听器
        val scrollListener = object : ViewPager2.OnPageChangeCallback() {
            // Switching tabs ends any pull-to-refresh still showing. This relies on swipeWrapper,
            // which onViewCreated assigns before calling setupTab.
            override fun onPageSelected(position: Int) {
                PLog.i(TAG, "onPageSelected: $position")
                swipeWrapper.finishRefresh()
            }
        }
        viewPager2.registerOnPageChangeCallback(scrollListener)

        // 关闭 ViewPager2 内部 RecyclerView 的嵌套滚动
        try {
            // Reads ViewPager2's private mRecyclerView by reflection to turn off its nested
            // scrolling. If the field is absent or inaccessible, the exception is only logged and
            // nested scrolling stays as it was.
            ViewPager2::class.java.getDeclaredField("mRecyclerView").let {
                it.isAccessible = true
                val recyclerView = it.get(viewPager2)
                if (recyclerView is RecyclerView) {
                    recyclerView.isNestedScrollingEnabled = false
                }
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }

        // Tab text comes from feedsTabs by position, so this list and the pager adapter must hold
        // the same entries in the same order.
        TabLayoutMediator(mTabLayout, viewPager2) { tab, position ->
            tab.text = feedsTabs[position].title
        }.attach()
        mTabLayout.addOnTabSelectedListener(TalviVexHomeFragmentTabListener())
    }

    fun showTopFollowGuideTip(view: View) {
        val value = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
            .readBoolean(KEY_FEEDS_SHOW_TOP_FOLLOW_GUIDE_TIP, false)
        // Shows only while all three hold: the flag is false (the follow-strip footer tap sets it
        // true), the fragment is visible, and isFirstShow holds. Each call dismisses any showing
        // balloon and builds a new one.
        if (!value &&
            isVisible &&
            isFirstShow()
        ) {
            ReportUtils.reportPageClick(pageSn, pageID, 6478569)
            if (mBalloonTextTip?.isShowing == true) mBalloonTextTip?.dismiss()
            val builder = Balloon.Builder(requireContext())
            builder.setText(ResourceUtils.getString(R.string.feeds_flow_top_follow_manage_tip))
            builder.setTextSize(12f)
            builder.setPadding(4)
            builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            // Binds the balloon to this fragment's lifecycle.
            builder.setLifecycleOwner(this)
            builder.setCornerRadius(4f)
            builder.setArrowSize(6)
            builder.setIsVisibleOverlay(false)
            builder.setDismissWhenTouchOutside(true)
            builder.setArrowOrientation(ArrowOrientation.TOP)
            builder.setBackgroundColor(Color.BLACK)
            builder.setTextColor(Color.WHITE)
            mBalloonTextTip = builder.build()
            mBalloonTextTip?.let {
                try {
                    // Anchored below the given view. Any exception from showing is logged and
                    // swallowed.
                    it.showAlignBottom(view)
                } catch (e: Exception) {
                    PLog.i(TAG, e.message ?: "")
                }
            }
        }
    }

    /**
     * Order matters here: swipeWrapper is assigned before setupTab registers its page callback,
     * and setupHead and setupTab run before the observers below that call refreshTab.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        val headGroup = (rootView as ViewGroup)
        // Render-start stamp. The matching first-frame stamp is taken in the post at the end of
        // this method, and nothing is recorded when timings is null.
        reporter.timings?.momentFlowRenderStart = System.currentTimeMillis()
        val headContainer = headGroup.findViewById<ViewGroup>(R.id.header_container)
        val ctx = requireContext()
        val appbarLayout: AppBarLayout = headGroup.findViewById(R.id.appbar_layout)
        this.appBarLayout = appbarLayout
        val ivCart: View = headGroup.findViewById(R.id.iv_cart)
        val ivCartRefresh: View = headGroup.findViewById(R.id.iv_cart_refresh)
        val refreshLayout: View = headGroup.findViewById(R.id.swipe_refresh_wrapper)
        swipeWrapper = refreshLayout as KttSmartRefreshLayout
        swipeWrapper.setEnableLoadMore(false)
        val tvAmount: TextView = headGroup.findViewById(R.id.tv_amount)

        val ivSearch: AppCompatImageView = headGroup.findViewById(R.id.iv_search)
        val onDrawRect = DisplayAdapter.dpToPx(50f)
        // verticalOffset is 0 when fully expanded and negative while collapsing, so
        // pull-to-refresh works only when fully expanded. The small search icon appears once the
        // header has collapsed past 50 dp: for example, -30 dp hides it and -60 dp shows it.
        appbarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            swipeWrapper.setRefreshEnable(verticalOffset >= 0)
            if (abs(verticalOffset) < onDrawRect) {
                ivSearch.visibility = View.GONE
            } else {
                ivSearch.visibility = View.VISIBLE
            }
        }
        mSearchView = headGroup.findViewById(R.id.feeds_home_list_search)
        val textView: View = mSearchView.findViewById(R.id.default_hot_word)
        setupHead(headContainer)
        setupTab(headGroup)
        ivCart.setOnClickListener {
            // ClickThrottle drops rapid repeated taps.
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            Router.build("/wsa_my_shopping_cart.html").go(ctx)
        }
        // searchBar click
        val searchClick = View.OnClickListener {
            if (ClickThrottle.isRapidClick()) return@OnClickListener
            Router.build("feeds_flow_search").anim(android.R.anim.fade_in, 0).go(it.context)
        }
        textView.setOnClickListener(searchClick)
        ivSearch.setOnClickListener(searchClick)

        // The image-search button opens search with the direct-image flag set in the bundle.
        listOf(mSearchView).forEach {
            val ivSearchPhoto = it.findViewById<View>(R.id.iv_search_photo)
            ivSearchPhoto.setOnClickListener {
                Router.build("feeds_flow_search").with(createBundle("FEEDS_SEARCH_KEY_DIRECT_IMAGE" to true)).anim(
                    android.R.anim.fade_in,
                    0
                ).go(ctx)
            }
        }
        // Clears the changed flag, slides this button out and the cart in, and resets every
        // created list to the top.
        ivCartRefresh.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            viewModel.setDataChanged(false)
            toggleView(ivCartRefresh, false)
            toggleView(ivCart, true)
            getAllSubFragment().forEach {
                it.resetListPosition()
                it.initFloatViewStatus()
            }
        }
        // Reloads header data and the current tab. The spinner is closed by the loading, searching
        // and page-selection handlers.
        swipeWrapper.setOnRefreshListener {
            refresh()
            refreshTab()
        }

        // Every emission triggers a full refresh of header data and the current tab.
        viewModel.searchEnabled.observe(viewLifecycleOwner) {
            refresh()
            refreshTab()
        }
        // true slides the refresh button in and false slides it out. noMoreData below does the
        // same for the cart.
        viewModel.refreshing.observe(viewLifecycleOwner) {
            toggleView(ivCartRefresh, it)
        }
        viewModel.noMoreData.observe(viewLifecycleOwner) {
            toggleView(ivCart, it)
        }
        viewModel.searching.observe(viewLifecycleOwner) {
            if (it) {
                if (swipeWrapper.isRefreshing) {
                    swipeWrapper.finishRefresh()
                }
            }
        }
        // Only the end of loading closes the refresh header; the start of loading leaves it alone.
        viewModel.loading.observe(viewLifecycleOwner) {
            PLog.d(TAG, "on network loading change $it")
            if (!it) {
                swipeWrapper.finishRefresh()
            }
        }
        viewModel.newArrivalCount.observe(viewLifecycleOwner) {
            // 刷新头完成文案
            val finishText = when {
                // For example, 150 gives the 99+ text, 5 gives the count text with 5, and 0 or
                // below gives the no-update text.
                it > 99 -> "为你更新99+条动态"
                it > 0 -> "为你更新" + it + "条动态"
                else -> "暂无更新"
            }
            // Only a KttRefreshHeader takes the text; any other header, or none, is left
            // unchanged.
            val refreshHeader = swipeWrapper.getRefreshHeader() ?: return@observe
            if (refreshHeader is KttRefreshHeader) {
                refreshHeader.setFinishText(finishText)
            }
        }
        // top
        val topUserInfo: View = appbarLayout.findViewById(R.id.view_top_user_info)
        val ivTopAlbum: ImageView = topUserInfo.findViewById(R.id.iv_top_album)
        val tvTopAbum: TextView = topUserInfo.findViewById(R.id.tv_top_desc)
        viewModel.personalInfo.observe(viewLifecycleOwner) {
            // Loads the avatar with half-screen CDN parameters; the nickname fills the text beside
            // it.
            GlideUtils.with(ctx)
                .load(it.avatar)
                .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                .into(ivTopAlbum)
            tvTopAbum.text = it.nickname
        }
        ivTopAlbum.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            Router.build("album_main").go(it.context)
            reportElementClick(5960070)
        }
        val rvTopFollow: RecyclerView = appbarLayout.findViewById(R.id.rv_top_follow)
        val vFooterView = appbarLayout.findViewById<View>(R.id.rv_top_follow_footer)
        val topFollowAdapter = TopFollowAdapter(viewModel)
        rvTopFollow.adapter = topFollowAdapter
        val layoutManager = LinearLayoutManager(ctx)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rvTopFollow.layoutManager = layoutManager
        // Adds a 16 dp gap after every follow item.
        rvTopFollow.addItemDecoration(TalviVexHomeFragmentSpacingDecoration())
        topFollowAdapter.onTailClickListener = View.OnClickListener {
            if (ClickThrottle.isRapidClick()) return@OnClickListener
            reportElementClick(6478512)
        }
        viewModel.topFollow.observe(viewLifecycleOwner) {
            Log.i(TAG, "topFollowList:${it.topFollowList}")
            // This mutates the emitted object: a null list is replaced, and a "view more" tail
            // item is appended when has_more is true and no tail item is present yet.
            if (it.topFollowList == null) it.topFollowList = arrayListOf()
            if (it.has_more == true && it.topFollowList?.lastOrNull()?.has_more != true) {
                it.topFollowList?.add(
                    TopFollowItem(
                        nickName = ResourceUtils.getString(R.string.moments_flow_view_more),
                        has_more = true
                    )
                )
            }
            topFollowAdapter.setFollowList(it.topFollowList!!)
            // The count includes one extra slot: an empty list gives 1 and three follows give 4.
            // This count picks which of the two footer clicks is reported, and tapping the footer
            // also sets the flag that stops the guide tip.
            val itemCount = it.topFollowList!!.size + 1
            FooterViewHolder(vFooterView).bindState(
                itemCount,
                itemCount
            ) {
                MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                    .encodeBoolean(KEY_FEEDS_SHOW_TOP_FOLLOW_GUIDE_TIP, true)
                if (itemCount == 1) {
                    reportElementClick(6478509)
                } else {
                    reportElementClick(6478511)
                }
            }
            // For users the login info marks this way, the tip is deferred with post onto the
            // footer. showTopFollowGuideTip still checks its own conditions.
            if (LoginSession.getLoginInitInfo().isNewUserButNotKttStrictCaptain) {
                vFooterView.post {
                    try {
                        showTopFollowGuideTip(vFooterView)
                    } catch (e: Exception) {
                        PLog.i(TAG, e.message ?: "")
                    }
                }
            }
        }

        // 购物车游标
        viewModel.cartAmount.observe(viewLifecycleOwner) {
            // Badge width grows with the digit count while height stays 16 dp. For example, 7
            // gives 16 dp, 42 gives 22 dp, and 100 or more gives 28 dp with the text "99+". The
            // cast requires a FrameLayout parent.
            val layoutParams = tvAmount.layoutParams as FrameLayout.LayoutParams
            if (it < 10) {
                layoutParams.width = DisplayAdapter.dpToPx(16f)
                layoutParams.height = DisplayAdapter.dpToPx(16f)
            } else if (it < 100) {
                layoutParams.width = DisplayAdapter.dpToPx(22f)
                layoutParams.height = DisplayAdapter.dpToPx(16f)
            } else {
                layoutParams.width = DisplayAdapter.dpToPx(28f)
                layoutParams.height = DisplayAdapter.dpToPx(16f)
            }
            tvAmount.layoutParams = layoutParams
            tvAmount.text = if (it > 99) "99+" else it.toString()
            // INVISIBLE rather than GONE keeps the cart's space when the amount is 0 or less.
            ivCart.visibility = if (it > 0) View.VISIBLE else View.INVISIBLE
        }
        // Runs for both true and false values but is skipped while a pull-to-refresh is running.
        // Otherwise it swaps the refresh button for the cart, resets every created list, expands
        // the header and re-enables pull-to-refresh.
        viewModel.dataChanged.observe(viewLifecycleOwner) {
            PLog.d(TAG, "on double click")
            if (!swipeWrapper.isRefreshing) {
                toggleView(ivCartRefresh, false)
                toggleView(ivCart, true)
                getAllSubFragment().forEach {
                    it.resetListPosition()
                    it.initFloatViewStatus()
                }
                appbarLayout.setExpanded(true)
                swipeWrapper.setRefreshEnable(true)
            }
        }
        // Posted, so the first-frame stamp is taken on a later main-thread turn than the
        // render-start stamp.
        headGroup.post {
            reporter.timings?.momentFlowFirstFrame = System.currentTimeMillis()
        }
    }

    /**
     * Turns off the refresh header's haptics and marks the data changed, which the dataChanged
     * observer then acts on.
     */
    override fun refreshFrame() {
        val head = swipeWrapper.getRefreshHeader()
        if (head != null && head is KttRefreshHeader) {
            head.setHapticEnabled(false)
        }
        viewModel.setDataChanged(true)
    }

    /**
     * slideIn true on a GONE view only makes it visible, with no animation. Otherwise the view
     * animates over 500 ms to translationY 0 (in) or 600 px (out).
     */
    private fun toggleView(view: View, slideIn: Boolean) {
        if (slideIn && view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
        } else {
            val value = if (slideIn) 0f else 600f
            // Any nonzero translation counts as out. Sliding in at 0 and sliding out while
            // displaced both return early, so repeated calls do not restart the animation.
            if ((view.translationY == 0f) == slideIn) {
                return // 已经在目标位置，不需要移动
            }
            val animator = ObjectAnimator.ofFloat(view, "translationY", value)
            animator.duration = 500 // 动画持续时间
            animator.start()
        }
    }

    companion object {
        private const val TAG = "TalviVexHomeFragment"
        /**
         * Global flag that stays false until the follow-strip footer is tapped;
         * showTopFollowGuideTip reads it.
         */
        const val KEY_FEEDS_SHOW_TOP_FOLLOW_GUIDE_TIP = "key_feeds_show_top_follow_guide_tip"
    }
}
