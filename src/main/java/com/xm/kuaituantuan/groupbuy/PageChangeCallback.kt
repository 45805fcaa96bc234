/*
 * Stops any pull-to-refresh on a page change and re-attaches the refresh observer for the newly
 * selected page.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.viewpager2.widget.ViewPager2
import databinding.GroupBuyRankingListBinding

class PageChangeCallback(
    val binding: GroupBuyRankingListBinding,
    val fragment: GroupBuyRankingListFragment
) : ViewPager2.OnPageChangeCallback() {
    companion object {
        fun refreshPage(fragment: GroupBuyRankingListFragment) {
            fragment.updateRefresh()
        }
    }

    override fun onPageSelected(position: Int) {
        binding.refreshLayout.finishRefresh()
        // Posted so currentItem already holds the new position.
        binding.viewPager.post {
            refreshPage(fragment)
        }
    }
}
