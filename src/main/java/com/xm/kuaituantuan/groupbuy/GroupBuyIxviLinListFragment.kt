/*
 * Hosts a tabbed group-buy list: a ViewPager2 of pages under a collapsing app bar, with
 * pull-to-refresh. After the view is created, subscribe observes the showStarIxviLin response and
 * requests it; each emission runs initTabs. initTabs picks the tab set and either shows the empty
 * header or sizes the shared ShareGroupBuyViewModel and builds the pager through initPager. The
 * page-change callback attaches the current page's refreshState to refreshObserver, which stops
 * the refresh indicator. ShareModelObserver jumps to the first non-empty page once the shared
 * model is full.
 */
package com.xm.kuaituantuan.groupbuy

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.data.service.ShowStarIxviLinResp
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import account.session.FrameRefreshCallback
import account.session.SessionManager
import account.session.StartupMonitor
import app.ui2.DisplayAdapter
import app.ui2.Refreshable
import ui.binding.MainPagerBinding
import me.ele.lancet.base.annotations.Inject
import kotlin.math.abs

@Route("group_buy_tabs_host")
class GroupBuyIxviLinListFragment : BaseFragment(), FrameRefreshCallback {
    /**
     * Assigned in createFragmentView, so any access before the view is inflated throws.
     */
    private lateinit var mBinding: MainPagerBinding

    /**
     * Rebuilt on every initTabs call. The same list is handed to the adapter and read by position
     * in the TabLayoutMediator callback, so its order is the page order.
     */
    private val tabs: ArrayList<NewTabItem> = ArrayList()

    @Inject
    lateinit var reporter: StartupMonitor

    /**
     * Bolds the selected tab and sets the unselected tab back to normal weight. It covers both the
     * plain tab, through the first TextView child of the tab view, and a custom view, through
     * txt_tab, which also gets the selected or unselected colour.
     */
    class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val view = tab?.view?.children?.firstOrNull { it is TextView } as TextView?
            Log.i(TAG, "onTabSelected: $view")
            view?.setTypeface(null, Typeface.BOLD)
            val customView = tab?.customView?.findViewById<TextView>(R.id.txt_tab)
            customView?.setTypeface(null, Typeface.BOLD)
            customView?.setTextColor(ResourceUtils.getColor(R.color.tab_star_selected_color))
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val view = tab?.view?.children?.firstOrNull { it is TextView } as TextView?
            view?.setTypeface(null, Typeface.NORMAL)
            val customView = tab?.customView?.findViewById<TextView>(R.id.txt_tab)
            customView?.setTypeface(null, Typeface.NORMAL)
            customView?.setTextColor(ResourceUtils.getColor(R.color.tab_star_unselected_color))
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Reset to None on each initTabs call and set to EmptyDisable or EmptyEnable only in the
     * new-user branch.
     */
    private var mStarStatus = StarStatus.None

    @Inject
    lateinit var homeApi: SessionManager

    /**
     * True only while the app bar is fully expanded (offset >= 0); it gates whether
     * pull-to-refresh can start.
     */
    private var mAppBarRefreshEnable = true

    private var mAdapter: GroupBuyListPageAdapter? = null

    /**
     * Started in onResume and cancelled in onPause, onDestroy and refreshFrame; each call is
     * skipped while it is null.
     */
    private var bannerTimer: CountDownTimer? = null

    private val kttPersonalViewModel: KttPersonalViewModel by activityViewModels()

    private val shareGroupBuyViewModel: ShareGroupBuyViewModel by activityViewModels()

    /**
     * Rebuilds the tabs on every emission, including a null response, which yields the two-tab
     * layout.
     */
    private val showStarIxviLinRespObserver = Observer<ShowStarIxviLinResp?> {
        Log.i(TAG, "ShowStarIxviLinResp: $it")
        initTabs(mBinding, it)
    }

    init {
        // Runs at construction so homeApi is set before onCreate reads its token.
        GroupBuyIxviLinListFragmentInjector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageSn = "82627"
        pageID = homeApi.token
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return GroupBuyIxviLinListFragmentInjector.onCreateViewWithDecoration(this, inflater, container, savedInstanceState)
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun swipeEnabled(): Boolean {
        return false
    }

    /**
     * Inflates the binding and records the render-start time; the timing write is skipped when
     * timings is null.
     */
    fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.i(TAG, "onCreateView")
        reporter.timings?.groupFlowRenderStart = System.currentTimeMillis()

        mBinding = MainPagerBinding.inflate(inflater, container, false)

        return mBinding.root
    }

    /**
     * Only acts when the emitted loading flag disagrees with the indicator and is false. For
     * example, isRefreshing true with an emission of false calls finishRefresh, and a null
     * emission counts as false. A true emission never starts the indicator.
     */
    private fun createObserver(): Observer<Boolean> {
        return Observer<Boolean> {
            val isLoading = it ?: false
            if (mBinding.refreshLayout.isRefreshing != isLoading) {
                if (!isLoading) {
                    mBinding.refreshLayout.finishRefresh()
                }
            }
        }
    }

    /**
     * Lazy, so a single observer instance is reused for every page's refreshState.
     */
    private val refreshObserver by lazy { createObserver() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.frameOne.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            Router.build("group_buy_search").go(this)
        }

        mBinding.refreshLayout.setEnableLoadMore(false)
        mBinding.refreshLayout.setOnRefreshListener {
            tryRefreshCurrPage()
        }

        mBinding.avatarImage.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            Router.build("group_buy_search").go(this)
        }

        // 50dp converted to pixels; the avatar appears only once the bar has scrolled at least
        // this far.
        val min = DisplayAdapter.dpToPx(50f)

        // The offset is 0 when the bar is fully expanded and negative as it collapses. At -30dp,
        // refresh is disabled and the avatar is hidden because 30dp < 50dp; at -80dp, the avatar
        // is shown.
        mBinding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            mAppBarRefreshEnable = verticalOffset >= 0
            enableRefreshContainer("appBar")
            mBinding.avatarImage.visibility = if (abs(verticalOffset) < min) View.GONE else View.VISIBLE
        })

        // can after frame do this
        mBinding.refreshLayout.post {
            // Posted to the refresh layout so the timestamp is taken on a later pass of the main
            // thread, not during view creation.
            reporter.timings?.groupFlowFirstFrame = System.currentTimeMillis()
        }

        subscribe()
    }

    private fun enableRefreshContainer(tag: String) {
        mBinding.refreshLayout.setRefreshEnable(mAppBarRefreshEnable)
    }

    private fun subscribe() {
        // The observer is registered before the query so the response reaches initTabs.
        addShowStarIxviLinRespObserver(true)
        kttPersonalViewModel.queryStarIxviLinTab()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        bannerTimer?.cancel()
        // Also removed when the view lifecycle ends, because it was observed with
        // viewLifecycleOwner.
        addShowStarIxviLinRespObserver(false)
    }

    override fun onDetach() {
        super.onDetach()
        Log.i(TAG, "onDetach")
    }

    private fun addShowStarIxviLinRespObserver(enable: Boolean) {
        Log.i(TAG, "addShowStarIxviLinRespObserver: $enable")
        if (enable) {
            kttPersonalViewModel.showStarIxviLin.observe(viewLifecycleOwner, showStarIxviLinRespObserver)
        } else {
            kttPersonalViewModel.showStarIxviLin.removeObserver(showStarIxviLinRespObserver)
        }
    }

    /**
     * Expands the app bar so pull-to-refresh is allowed again, clears the keyword on every page,
     * and re-queries the tab response, which rebuilds the pager through initTabs.
     */
    override fun refreshFrame() {
        Log.i(TAG, "refreshFrame")

        mBinding.appBar.setExpanded(true)

        bannerTimer?.cancel()

        mAdapter?.refreshAllWithKeyword(null)
        kttPersonalViewModel.queryStarIxviLinTab()
    }

    /**
     * Performs every step of showEmptyIxviLin, so the first three steps here are repeated by that
     * call.
     */
    private fun showEmptyStar() {
        // The star-empty layout ends up showing the help-sell text, with the star buttons hidden
        // by showEmptyIxviLin.
        showEmptyAppbarExcludeSquare(true)
        mBinding.viewPager.gone()
        mBinding.header.root.visible()

        showEmptyIxviLin()
    }

    private fun showEmptyIxviLin() {
        showEmptyAppbarExcludeSquare(true)
        mBinding.viewPager.gone()

        val container = mBinding.header
        container.root.visible()
        val emptyText = ResourceUtils.getString(R.string.ktt_empty_help_sell)
        container.tvEmptyTip.let {
            it.text = emptyText
        }
        container.tvGetStar.gone()
        container.tvMoney.gone()
    }

    /**
     * Hides frameOne (the search entry) and frameTwo when empty, and shows them again when not.
     */
    private fun showEmptyAppbarExcludeSquare(empty: Boolean) {
        mBinding.frameTwo.setVisibleIf(!empty)
        mBinding.frameOne.setVisibleIf(!empty)
    }

    override fun onPause() {
        super.onPause()
        bannerTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        bannerTimer?.start()
    }

    /**
     * Tab rules. A null response or onlyShowIxviLinTab gives Recommend and TimeDesc. A new user
     * gets no tabs and the empty header. Otherwise the pages are Recommend, TimeDesc and Star,
     * with Star set to Normal when showIxviLinAndStarTab is true, else EmptyDisable when
     * hasApplyForGroup is true, else EmptyEnable.
     */
    internal fun initTabs(binding: MainPagerBinding, showStarIxviLinResp: ShowStarIxviLinResp?) {
        tabs.clear()
        val tab = NewTabItem.Star
        mStarStatus = StarStatus.None
        if (showStarIxviLinResp != null && !showStarIxviLinResp.onlyShowIxviLinTab()) {
            if (showStarIxviLinResp.isNewIxviLinUser()) {
                if (showStarIxviLinResp.hasApplyForGroup()) {
                    mStarStatus = StarStatus.EmptyDisable
                } else {
                    mStarStatus = StarStatus.EmptyEnable
                }
            } else {
                tabs.add(NewTabItem.Recommend)
                tabs.add(NewTabItem.TimeDesc)
                tabs.add(tab)

                ReportUtils.reportPageClick(pageSn, pageID, 7741203)

                if (showStarIxviLinResp.showIxviLinAndStarTab()) {
                    tab.starStatus = StarStatus.Normal
                } else {
                    if (showStarIxviLinResp.hasApplyForGroup()) {
                        tab.starStatus = StarStatus.EmptyDisable
                    } else {
                        tab.starStatus = StarStatus.EmptyEnable
                    }
                }
            }
        } else {
            tabs.add(NewTabItem.Recommend)
            tabs.add(NewTabItem.TimeDesc)
        }

        // Only the new-user branch leaves the list empty.
        if (tabs.isEmpty()) {
            showEmptyStar()
            return
        }

        // Removed first so that repeated responses never register the same observer twice.
        removeShareGroupBuyModelObserver()
        // A Star tab that is not Normal is left out of the shared model's page count. Three tabs
        // with Star EmptyEnable give initModel(2), with Star Normal give initModel(3), and the
        // two-tab case gives initModel(2).
        if (!tabs.contains(tab) || tab.starStatus == StarStatus.Normal) {
            shareGroupBuyViewModel.initModel(tabs.size)
        } else {
            shareGroupBuyViewModel.initModel(tabs.size - 1)
        }
        shareGroupBuyViewModel.modelLiveData.observe(viewLifecycleOwner, shareGroupBuyModelObserver)

        initPager(binding)
    }

    private val shareGroupBuyModelObserver = ShareModelObserver()
    private fun removeShareGroupBuyModelObserver() {
        shareGroupBuyViewModel.modelLiveData.removeObserver(shareGroupBuyModelObserver)
    }

    private fun initPager(binding: MainPagerBinding) {
        binding.viewPager.visible()
        // Swiping is disabled; pages change only through the tabs or setCurrentItem.
        binding.viewPager.isUserInputEnabled = false
        binding.appBar.visible()

        showEmptyAppbarExcludeSquare(false)
        binding.header.root.gone()

        val adapter = GroupBuyListPageAdapter(tabs, this, true)
        // Cleared first so that rebuilding the pager does not stack style listeners.
        binding.tabLayout.clearOnTabSelectedListeners()
        binding.tabLayout.addOnTabSelectedListener(TabStyleListener())
        binding.viewPager.adapter = adapter
        // A limit equal to the tab count keeps every page alive once it has been created.
        binding.viewPager.offscreenPageLimit = tabs.size
        // Unregistered and then registered, so the callback is attached exactly once across
        // rebuilds.
        binding.viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        binding.viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        mAdapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].title
            // Matched by title text, so only the page titled like NewTabItem.Star gets the
            // inflated custom view.
            if (TextUtils.equals(tab.text, NewTabItem.Star.title)) {
                tab.customView = this@GroupBuyIxviLinListFragment.customView
            }
        }.attach()
    }

    /**
     * Inflates a new, parentless view on every access.
     */
    private val customView: View
        get() {
            return LayoutInflater.from(context).inflate(R.layout.layout_ktt_star_tab_item, null)
        }

    private val onPageChangeCallback = PageChangeCallback()

    inner class PageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            Log.i(TAG, "onPageSelected: $position")
            // Stops any running refresh indicator when the page changes, then binds the new page's
            // refresh state.
            mBinding.refreshLayout.finishRefresh()
            tryAddRefreshListener()
        }
    }

    @SuppressLint("FragmentLiveDataObserve")
    internal fun tryAddRefreshListener() {
        Log.i(TAG, "tryAddRefreshListener")
        // Without an adapter, or when the current page is not Refreshable, there is nothing to
        // observe.
        val adapter = mAdapter ?: return
        val fragment = adapter.findFragment(mBinding.viewPager.currentItem)
        if (fragment !is Refreshable) {
            return
        }
        // Skips pages whose refreshState already has an active observer.
        if (fragment.refreshState.hasObservers() && fragment.refreshState.hasActiveObservers()) {
            return
        }
        // Observed with this fragment as the lifecycle owner, so the observation lasts until the
        // fragment is destroyed, not just its view.
        fragment.refreshState.observe(this, refreshObserver)
    }

    private fun tryRefreshCurrPage() {
        Log.i(TAG, "start refresh")
        // With no pager built yet, the indicator is stopped immediately.
        if (mAdapter == null) {
            mBinding.refreshLayout.finishRefresh()
            return
        }
        // Asks the current page to refresh; refreshObserver stops the indicator when that page
        // reports it is no longer loading.
        mAdapter?.refreshItem(mBinding.viewPager.currentItem)
    }

    inner class ShareModelObserver : Observer<ShareGroupBuyModel> {
        override fun onChanged(it: ShareGroupBuyModel) {
            Log.i(TAG, "shareGroupBuyModelObserver, it.ready:${it.isFull()}, this:$this")
            // Waits until the model is full, then selects the first non-empty page's index without
            // animation and removes itself, so later model changes do not move the pager until
            // initTabs registers it again.
            if (it.isFull()) {
                val shareGroupBuyState = it.findFirstNotEmptyState()
                if (shareGroupBuyState != null) {
                    mBinding.viewPager.setCurrentItem(shareGroupBuyState.index, false)
                }
                removeShareGroupBuyModelObserver()
            }
        }
    }

    companion object {
        const val TAG = "GroupBuyIxviLinListFragment"
    }
}
