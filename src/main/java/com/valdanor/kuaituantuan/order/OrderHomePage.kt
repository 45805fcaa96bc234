/*
 * Provides the order tab of the main tab bar. It inflates the tab's custom view and shows a badge
 * fed by the red-point data of a KttOrderViewModel taken from the current top activity. Selecting,
 * reselecting or creating the page asks that view model to query the red-point info again, and the
 * LiveData observer then updates the badge. Recycling the tab asks the hosting fragment to refresh
 * its frame.
 */
package com.valdanor.kuaituantuan.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.tabs.TabLayout
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.BadgeUtils
import com.valdanor.kuaituantuan.home.api.MainTabItem
import com.valdanor.kuaituantuan.order.list.KttOrderViewModel
import app.ui.binding.OrderActionBinding
import account.session.FrameRefreshCallback
import account.session.RouterFragmentTab
import account.session.SessionManager
import me.ele.lancet.base.annotations.Inject

class OrderHomePage @MainTabItem constructor() : RouterFragmentTab() {

    @Inject
    lateinit var homeApi: SessionManager

    private var tabBinding: OrderActionBinding? = null

    private var viewModel: KttOrderViewModel? = null

    init {
        OrderHomePageHelper.initHomePage(this)
    }

    override fun setupTab(tab: TabLayout.Tab, context: Context, lifecycle: LifecycleOwner) {
        val binding = OrderActionBinding.inflate(LayoutInflater.from(context), tab.view, false)
        tabBinding = binding
        binding.tvTitle.setText(R.string.order_tab_name)
        binding.ivIcon.setImageResource(R.drawable.order_tab_icon)
        binding.ivArrow.visibility = View.GONE
        tab.customView = binding.root
        // Turning off clipping on the tab view lets child views such as the badge draw past the
        // tab's bounds.
        tab.view.clipChildren = false
        tab.view.clipToPadding = false

        (homeApi.topActivity as? ViewModelStoreOwner)?.let { activity ->
            viewModel = ViewModelProvider(activity).get(KttOrderViewModel::class.java)
        } ?: return

        // Reached only when the top activity is a ViewModelStoreOwner; otherwise setupTab returns
        // before this point and the badge never updates. Updates are tied to the supplied
        // lifecycle. Only the first item's content is shown, and a null or empty content hides the
        // badge view.
        viewModel?.redPointInfoLiveData?.observe(lifecycle, Observer {
            Log.i(TAG, "itemList:${it?.itemList}")
            val content = it?.itemList?.firstOrNull()?.content
            if (content.isNullOrEmpty()) {
                binding.tvButtonTitle.gone()
            } else {
                BadgeUtils.setBadgeText(binding.tvButtonTitle, content)
            }
        })
    }

    override fun onTabRecycled(tab: TabLayout.Tab) {
        initTab()
    }

    /**
     * Acts only when the fragment implements FrameRefreshCallback.
     */
    override fun initTab() {
        (fragment as? FrameRefreshCallback)?.refreshFrame()
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        refreshOrderList()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        refreshOrderList()
    }

    override fun onPageCreate() {
        refreshOrderList()
    }

    override fun onPageResume() {
    }

    override fun onPagePause() {
    }

    override fun onPageDestroy() {
    }

    override val tabPosition: Int
        get() = R.id.order_tab

    override fun priority() = PRIORITY_M1

    override val routePath: String
        get() = "ktt_order_list"

    fun onInjected() {
    }

    /**
     * Any call made before setupTab has set viewModel sends no query.
     */
    private fun refreshOrderList() {
        viewModel?.queryRedPointInfo()
    }

    companion object {
        /**
         * Returned by priority().
         */
        private const val PRIORITY_M1 = 1100

        private const val TAG = "OrderHomePage"
    }
}
