/*
 * Reacts to page changes in the personal fragment's ViewPager2. Pull-to-refresh is turned off
 * while a page is dragged and turned back on during settling only if the app bar offset is not
 * negative. Each selection calls toggleCart with true, shows the control panel only on page 0 and
 * reports a click chosen by the selected page's fragment class.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.valdanor.kuaituantuan.talvivex.tags.PersonalTagFragment

class PersonalPageChangeListener(private val fragment: TalviVexPersonalFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                fragment.swipeRefreshLayout.setRefreshEnable(false)
            }
            ViewPager2.SCROLL_STATE_SETTLING -> {
                // With an offset of -50 (app bar partly collapsed), refresh stays off, while an
                // offset of 0 turns it back on.
                fragment.swipeRefreshLayout.setRefreshEnable(fragment.abbBarLayoutOffset >= 0)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        fragment.toggleCart(fragment.cartBtn, true)
        if (position == 0) {
            fragment.flControlPanel?.setVisibility(View.VISIBLE)
        } else {
            fragment.flControlPanel?.setVisibility(View.GONE)
        }
        // The classes are compared for exact equality, so a subclass of these fragments, or any
        // other page, reports nothing.
        val fragmentClazz = fragment.adapter.getFragmentClass(position)
        // 团购上报
        if (fragmentClazz == PersonalGroupBuyFragment::class.java) {
            fragment.reportElementClick(6665208)
            // 话题上报
        } else if (fragmentClazz == PersonalTagFragment::class.java) {
            fragment.reportElementClick(6665212)
            // 相册上报
        } else if (fragmentClazz == PersonalGalleryFragment::class.java) {
            fragment.reportElementClick(6665213)
        }
    }
}
