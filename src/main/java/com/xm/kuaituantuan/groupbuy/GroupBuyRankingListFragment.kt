/*
 * Shows group-buy ranking lists as ViewPager2 pages with tabs under one pull-to-refresh layout.
 * Each ranking type list from the view model refills tabs and rebuilds the pager through
 * initPager. A pull asks the adapter to reload the current page. updateRefresh caches a weak
 * reference to each page position's refresh-state LiveData and attaches one shared observer, which
 * finishes the refresh animation when the visible page reports false. PageChangeCallback stops any
 * running refresh on a page change and calls updateRefresh again afterwards.
 */
package com.xm.kuaituantuan.groupbuy

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.view.children
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.EventTrackUtil
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.service.RankingListTypeItem
import com.valdanor.router.annotation.Route
import databinding.GroupBuyRankingListBinding
import java.lang.ref.WeakReference
import refresh.RefreshStateOwner

/**
 * 描述：团购排行榜
 */
@Route("group_buy_ranking_list")
class GroupBuyRankingListFragment : BaseFragment() {
    companion object {
        const val TAG = "Ktt.GroupBuyRankingListFragment"
    }

    private var mBinding: GroupBuyRankingListBinding? = null
    private var mAdapter: GroupBuyPagerAdapter? = null
    private var viewModel: GroupBuyRankingListViewModel? = null

    /**
     * Ranking types backing both the tabs and the pages; cleared and refilled on each list
     * emission.
     */
    private val tabs = ArrayList<RankingListTypeItem>()
    /**
     * Type whose tab is preselected; overwritten from the ranking_list_type argument in
     * onCreateView, falling back to 3.
     */
    private var initRankingListType: Int = 3

    /**
     * Keyed by pager position and held weakly so a discarded page's LiveData can be collected,
     * after which updateRefresh fetches and observes it again.
     */
    private val refreshStates = ArrayMap<Int, WeakReference<LiveData<Boolean>>>()

    /**
     * One observer instance is shared by every page's LiveData, so each callback re-reads the
     * current position rather than relying on which page fired.
     */
    private val refreshObserver: Observer<Boolean> by lazy {
        createObserver()
    }

    private var isFirst = true

    /**
     * 监听当前页的刷新状态，刷新结束时结束下拉刷新
     */
    private fun createObserver(): Observer<Boolean> {
        return Observer {
            val binding = mBinding ?: return@Observer
            val currPos = binding.viewPager.currentItem

            // 从缓存根据pos中获取需要刷新的livedata对象
            val target = refreshStates[currPos]?.get()

            // A missing or already collected LiveData counts as not refreshing.
            val refState = target?.value ?: false
            // Acts only when the current page reports false and that differs from what
            // isRefreshing returns.
            if (binding.refreshLayout.isRefreshing != refState && refState.not()) {
                binding.refreshLayout.finishRefresh()
            }
        }
    }

    private fun initPager(binding: GroupBuyRankingListBinding?) {
        if (null == binding) {
            return
        }
        val adapter = GroupBuyPagerAdapter(tabs, this)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.view?.children?.firstOrNull { it is TextView } as? TextView)?.setTypeface(null, Typeface.BOLD)
                EventTrackUtil.trackClick(pageSn, pageID, 7788445)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.view?.children?.firstOrNull { it is TextView } as? TextView)?.setTypeface(null, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(PageChangeCallback(binding, this@GroupBuyRankingListFragment))

        mAdapter = adapter
        // With one tab, the strip is hidden and that tab's title and subtitle become the header;
        // with zero tabs the header is left unchanged.
        if (tabs.size < 2) {
            if (tabs.size > 0) {
                binding.tabLayout.visibility = View.GONE
                binding.header.title.text = tabs[0].title
                binding.header.subtitle.text = tabs[0].subTitle
            }
        } else {
            binding.tabLayout.visibility = View.VISIBLE
            binding.header.title.text = "可帮卖团购排行榜"
            binding.header.subtitle.text = "根据不同的团购数据及团购质量排序每天更新"
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, pos ->
                tab.text = tabs[pos].title
            }.attach()
            // If several tabs share initRankingListType the last one wins; if none matches, the
            // pager stays where it is.
            var index = -1
            tabs.forEachIndexed { i, it ->
                EventTrackUtil.trackImpression(pageSn, pageID, 7788445)
                if (it.type == initRankingListType) {
                    index = i
                }
            }

            if (index != -1) {
                binding.viewPager.setCurrentItem(index, binding.viewPager.isShown)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = GroupBuyRankingListBinding.inflate(inflater, container, false)
        mBinding = binding

        initRankingListType = arguments?.getInt("ranking_list_type", 3) ?: 3

        binding.header.backButton.setOnClickListener {
            if (!ClickThrottle.isRapidClick(500L)) {
                if (!requireActivity().isFinishing) {
                    requireActivity().finish()
                }
            }
        }

        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            tryRefreshCurrPage()
        }

        // Posted rather than called directly; updateRefresh does nothing until both mBinding and
        // mAdapter are set.
        binding.refreshLayout.post {
            updateRefresh()
        }

        // Subscribe before querying so the type list produced by the query reaches initPager.
        subscribeRankingListData()
        viewModel?.queryIxviLinRankingListTypes()
        reportPageLoad()
        return binding.root
    }

    private fun subscribeRankingListData() {
        viewModel?.rankingTypeList?.observe(viewLifecycleOwner) { rankingList ->
            tabs.clear()
            if (!rankingList.isNullOrEmpty()) {
                tabs.addAll(rankingList)
            }
            initPager(mBinding)
        }
    }

    private fun tryRefreshCurrPage() {
        val adapter = mAdapter ?: return
        // Hook the current page's state before reloading so the end of its refresh is seen.
        updateRefresh()
        adapter.refreshCurrentPage()
    }

    /**
     * 从缓存中获取当前pager位置指定的refresh状态livedata对象监听，
     * 如果缓存中不存在，则从Adapter中获取livedata对象
     */
    @SuppressLint("FragmentLiveDataObserve")
    internal fun updateRefresh() {
        val binding = mBinding ?: return
        val adapter = mAdapter ?: return

        binding.viewPager.let {
            val pos = it.currentItem
            val liveData = refreshStates[pos]?.get()

            // Only positions without a live cached LiveData get observed, so each is registered
            // once while cached.
            if (null == liveData) {
                val fragment = adapter.getFragment(pos)
                // Pages that expose no refresh state stay unobserved, and their refresh indicator
                // is finished only by a page change.
                if (fragment !is RefreshStateOwner) {
                    return
                }

                refreshStates[pos] = WeakReference(fragment.getRefreshState())
                // The owner is this fragment, not viewLifecycleOwner, so the observation lasts
                // until the fragment is destroyed.
                fragment.getRefreshState().observe(this@GroupBuyRankingListFragment, refreshObserver)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onCreateView, which reaches it through safe calls.
        viewModel = ViewModelProvider(this)[GroupBuyRankingListViewModel::class.java]

        pageSn = "124158"
    }

    override fun onDestroy() {
        reportPageLeave()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The first resume is the initial show, so only later ones report a return.
        if (isFirst) {
            isFirst = false
        } else {
            reportPageBack()
        }
    }

    override fun useToolbar(): Boolean {
        return false
    }
}
