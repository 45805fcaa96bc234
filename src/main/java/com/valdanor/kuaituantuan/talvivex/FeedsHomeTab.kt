package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.w_2

import app.talvivex.ui.TalviVexFrameBinding

import account.session.FrameRefreshCallback
import account.session.RouterFragmentTab

import com.google.android.material.tabs.TabLayout
import com.valdanor.kuaituantuan.home.api.MainTabItem

class FeedsHomeTab @MainTabItem constructor() : RouterFragmentTab() {

    /**
     * Only setupTab assigns this, so it stays null until the tab is set up.
     */
    private var tabBinding: TalviVexFrameBinding? = null

    override fun getTabPosition(): Int {
        return IdRes.feedsHomeTab
    }

    override fun priority(): Int {
        return 11000
    }

    override fun getRoutePath(): String {
        return "feed_home"
    }

    override fun setupTab(
        tab: TabLayout.Tab,
        context: Context,
        lifecycle: w_2
    ) {
        // Inflated with attachToRoot false; binding.root is handed to tab.p afterwards.
        val binding = TalviVexFrameBinding.inflate(LayoutInflater.from(context), tab.i, false)
        tabBinding = binding

        binding.labelText.setText(StringRes.feedsTabTitle)
        binding.iconImage.setImageResource(DrawableRes.feedsTabIcon)
        binding.arrowImage.visibility = View.GONE
        tab.p(binding.root)
        // Lets the custom view draw past the tab's bounds instead of being cut off.
        tab.i.clipChildren = false
        tab.i.clipToPadding = false
    }

    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    /**
     * A recycled tab triggers the same frame refresh as initTab.
     */
    override fun onTabRecycled(tab: TabLayout.Tab) {
        initTab()
    }

    override fun onPageResume() {}

    override fun onPagePause() {}

    override fun onPageDestroy() {}

    /**
     * Does nothing unless the hosting fragment implements FrameRefreshCallback.
     */
    override fun initTab() {
        (fragment as? FrameRefreshCallback)?.refreshFrame()
    }
}
