/*
 * Defines a main tab entry routed to "chain_home". setupTab inflates a custom view showing a label
 * and one icon. Recycling the tab asks its fragment to refresh, if the fragment supports that. The
 * select, reselect and unselect callbacks and the page lifecycle hooks do nothing.
 */
package com.valdanor.kuaituantuan.goods_publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import com.valdanor.kuaituantuan.home.api.MainTabItem
import goods.publish.binding.FenveToFrameBinding
import account.session.FrameRefreshCallback
import account.session.RouterFragmentTab

class HomeTab @MainTabItem constructor() : RouterFragmentTab() {

    /**
     * The position comes from a shared id, not from a literal.
     */
    override val tabPosition: Int
        get() = PublishViewIds.tabViewId

    /**
     * Null until setupTab runs, then holds the inflated custom tab view.
     */
    var binding: FenveToFrameBinding? = null

    override fun priority(): Int {
        return 110
    }

    override val routePath: String
        get() = "chain_home"

    override fun setupTab(
        tab: TabLayout.Tab,
        context: Context,
        lifecycle: LifecycleOwner
    ) {
        // Inflated without attaching; setCustomView then places the root into the tab.
        binding =
            FenveToFrameBinding.inflate(LayoutInflater.from(context), tab.view, false).apply {
                labelTextView.setText(StringRes.tabLabel)
                firstImageView.setImageResource(FenveToDrawables.homeIcon)
                // Only the first image is used, so the second stays hidden.
                secondImageView.visibility = View.GONE

                tab.setCustomView(this.root)
                // Clipping is turned off on the tab view so that children can draw outside its
                // bounds.
                tab.view.clipChildren = false
                tab.view.clipToPadding = false
            }
    }

    override fun onTabRecycled(tab: TabLayout.Tab) {
        // A recycled tab reruns the same refresh path as initTab.
        initTab()
    }

    override fun initTab() {
        // The fragment is read once into a local, so the type check and the call use the same
        // value.
        val current: Fragment? = fragment
        // A null fragment, or one that does not implement FrameRefreshCallback, is skipped.
        if (current is FrameRefreshCallback) {
            current.refreshFrame()
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Do nothing
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Do nothing
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Do nothing
    }

    override fun onPageResume() {

    }

    override fun onPagePause() {

    }

    override fun onPageDestroy() {

    }
}
