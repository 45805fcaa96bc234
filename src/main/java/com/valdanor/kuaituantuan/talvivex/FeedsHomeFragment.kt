/*
 * Shows a home screen where a TabLayout drives a ViewPager2 whose pages are fragments resolved by
 * route path from tabList. createView inflates the layout and stores it in mBinding, and
 * onViewCreated then builds the pager and tab wiring from that binding, so the binding must exist
 * before the view is created. The tab listener bolds the selected label and reports a click
 * element chosen by the tab's path. refreshFrame forwards to the current child page when that page
 * implements the same callback, and onResume tells a first load apart from a return.
 */
package com.valdanor.kuaituantuan.talvivex

import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import app.talvivex.ui.TalviVexTabBinding
import me.ele.lancet.base.annotations.Inject
import account.session.FrameRefreshCallback
import account.session.SessionManager
import app.registry.ServiceLocator
import app.ui2.DisplayAdapter
import app.ui2.NoopLog

@Route("feed_home")
class FeedsHomeFragment : BaseFragment(), FrameRefreshCallback {

    @Inject
    lateinit var homeApi: SessionManager

    /**
     * Read by the adapter and the mediator by position; the id of each entry is a string resource
     * id, which the adapter uses as its stable item id, so no two entries may share one.
     */
    private val tabList = ArrayList<PathEntry>()
    private lateinit var mBinding: TalviVexTabBinding
    private var mAdapter: TabPagerAdapter? = null
    /**
     * Only onResume clears this, so the page-load report happens once per fragment instance and
     * every later resume reports a page back.
     */
    private var isFirstLoad: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FeedsHomeFragmentHelper.createHomeView(this, inflater, container, savedInstanceState)
    }

    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setPageSn("82627")
        setPageID(homeApi.token)
        val binding = TalviVexTabBinding.inflate(inflater, container, false)
        // Top padding equal to the status bar height keeps the tabs below the status bar.
        binding.root.setPadding(0, DisplayAdapter.getStatusBarHeight(), 0, 0)
        mBinding = binding
        return mBinding.root
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun initPager(binding: TalviVexTabBinding) {
        // With swiping off, pages change only through tab selection or code such as
        // setCurrentItem.
        binding.viewPager.isUserInputEnabled = false
        // The adapter's constructor reads viewLifecycleOwner, so initPager must run only once the
        // view exists, as it does from onViewCreated.
        mAdapter = TabPagerAdapter()
        binding.viewPager.adapter = mAdapter
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.view?.children?.firstOrNull { it is TextView } as? TextView)?.setTypeface(null, Typeface.BOLD)
                // The tag is the PathEntry set in onConfigureTab, so a tab from any other source
                // reports nothing.
                val entry = tab?.tag
                if (entry is PathEntry) {
                    if (entry.path == "group_buy_tabs_host") {
                        //首页 首页拼团tab
                        reportElementClick(6671157)
                    } else {
                        //首页 首页朋友圈tab
                        reportElementClick(7475843)
                    }
                }
                tab?.run {
                    TalviVexDebugLogger.logDebug(TAG, "onTabSelected, index:$position")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.view?.children?.firstOrNull { it is TextView } as? TextView)?.setTypeface(null, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        val mediator = TabLayoutMediator(binding.tabLayout, binding.viewPager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {

                val ctx = tab.view.context
                // The mediator asks for one tab per adapter item, and the item count is
                // tabList.size, so the position stays in range.
                val entry = tabList[position]

                tab.text = entry.name
                tab.tag = entry
                NoopLog.log(TAG, "on tab bind ${entry.name}")
                tab.view.stateListAnimator = AnimatorInflater.loadStateListAnimator(ctx, R.animator.tab_state_list_animator)

            }
        })
        // Takes the indicator drawable the layout already has and sets it back before the tabs are
        // built.
        val originDrawable = binding.tabLayout.tabSelectedIndicator
        // Reports the impression with the same element id that a selection of the
        // group_buy_tabs_host tab reports as a click.
        reportElementImpr(6671157)
        binding.tabLayout.setSelectedTabIndicator(originDrawable)
        // Opens page 0 without animation, so the first tab is selected once the mediator attaches.
        binding.viewPager.setCurrentItem(0, false)
        mediator.detach()
        // Attaching fills the TabLayout from the adapter and keeps tab and page selection in step
        // from then on.
        mediator.attach()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
            reportPageLoad()
            setFirstShowState(false)
        } else {
            reportPageBack()
        }
    }

    override fun swipeEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This relies on mBinding having been set when the view was inflated.
        initPager(mBinding)
        homeApi.refresh()
    }

    override fun refreshFrame() {
        val binding = mBinding
        val curIndex = binding.viewPager.currentItem
        // This is null when the current page fragment has not been created yet or cannot be found
        // by its tag, and then nothing is refreshed.
        val fragment = mAdapter?.getFragmentAt(curIndex)
        if (fragment != null && fragment is FrameRefreshCallback) {
            TalviVexInfoLogger.logInfo(TAG, "refreshFrame, fragment:$fragment")
            fragment.refreshFrame()
        }
    }

    /**
     * 首页tab配置
     */
    init {
        // Runs during construction, before any view or binding exists.
        FeedsHomeFragmentHelper.initHomeFragment(this)
    }

    fun initTabs() {
        val ctx = AppContextHolder.getContext()
        tabList.apply {
            // The title resource id doubles as the tab id, which gives each page a stable identity
            // in the adapter.
            add(PathEntry(ctx.getString(R.string.ktt_group_title), path = "group_buy_tabs_host", id = R.string.ktt_group_title))
            add(PathEntry(ctx.getString(R.string.feeds_list_title), "feeds_flow_home", id = R.string.feeds_list_title))
        }
    }

    companion object {
        const val TAG = "FeedsHomeFragment"
    }

    /**
     * This is an inner class, so it reads the outer tabList and childFragmentManager. It can only
     * be built after the view exists, because its constructor uses viewLifecycleOwner.
     */
    inner class TabPagerAdapter : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {

        override fun getItemCount(): Int {
            return tabList.size
        }

        override fun getItemId(position: Int): Long {
            return tabList[position].id.toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            // This must agree with getItemId; otherwise FragmentStateAdapter would treat a page's
            // saved fragment as stale and drop it.
            val res = tabList.any { it.id.toLong() == itemId }
            TalviVexInfoLogger.logInfo(TAG, "containsItem, itemId:$itemId, res:$res")
            return res
        }

        override fun createFragment(position: Int): Fragment {
            TalviVexInfoLogger.logInfo(TAG, "createFragment, position:$position")
            val fragment = Router.build(tabList[position].path)
                .skipInterceptors()
                .getFragment<Fragment>(this@FeedsHomeFragment)
            // When the route gives no fragment, an empty Fragment fills the page so the pager
            // still has one item per tab.
            return fragment ?: Fragment()
        }

        /**
         * 按 "f"+itemId 的tag查找position对应的fragment
         */
        fun getFragmentAt(position: Int): Fragment? {
            val id = getItemId(position)
            return childFragmentManager.findFragmentByTag("f${id}")
        }
    }
}
