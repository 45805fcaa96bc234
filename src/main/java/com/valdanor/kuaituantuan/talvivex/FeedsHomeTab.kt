/*
 * Defines a tab routed to feed_home that shows a custom label-and-icon view. setupTab inflates the
 * frame binding into the tab and hides its arrow. The select, unselect, reselect and page
 * lifecycle callbacks do nothing. Recycling the tab calls initTab, which asks the hosting fragment
 * to refresh when that fragment implements FrameRefreshCallback.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner

import app.talvivex.ui.TalviVexFrameBinding

import account.session.FrameRefreshCallback
import account.session.RouterFragmentTab

import com.google.android.material.tabs.TabLayout
import com.valdanor.kuaituantuan.home.api.MainTabItem

class FeedsHomeTab @MainTabItem constructor() : RouterFragmentTab() {

    private var tabBinding: TalviVexFrameBinding? = null

    override val tabPosition: Int
        get() = IdRes.feedsHomeTab

    override fun priority(): Int {
        return 11000
    }

    override val routePath: String
        get() = "feed_home"

    override fun setupTab(
        tab: TabLayout.Tab,
        context: Context,
        lifecycle: LifecycleOwner
    ) {
        // Inflated with attachToRoot false; binding.root is handed to tab.setCustomView afterwards.
        val binding = TalviVexFrameBinding.inflate(LayoutInflater.from(context), tab.view, false)
        tabBinding = binding

        binding.labelText.setText(StringRes.feedsTabTitle)
        binding.iconImage.setImageResource(DrawableRes.feedsTabIcon)
        binding.arrowImage.visibility = View.GONE
        tab.setCustomView(binding.root)
        // Clipping is turned off on the tab view so the custom view can draw outside the tab's
        // bounds.
        tab.view.clipChildren = false
        tab.view.clipToPadding = false
    }

    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabRecycled(tab: TabLayout.Tab) {
        initTab()
    }

    override fun onPageResume() {}

    override fun onPagePause() {}

    override fun onPageDestroy() {}

    /**
     * Does nothing when the fragment is null or doesn't implement FrameRefreshCallback.
     */
    override fun initTab() {
        (fragment as? FrameRefreshCallback)?.refreshFrame()
    }
}
