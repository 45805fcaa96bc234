package com.xm.kuaituantuan.groupbuy

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valdanor.kuaituantuan.data.service.RankingListTypeItem
import com.valdanor.router.Router
import refresh.RefreshStateOwner

/**
 * Pages of the ranking list, one per ranking type.
 */
class GroupBuyPagerAdapter(private val tabs: List<RankingListTypeItem>, private val hostFrag: Fragment) :
    FragmentStateAdapter(hostFrag.childFragmentManager, hostFrag.viewLifecycleOwner.lifecycle) {

    private var pager: ViewPager2? = null

    /**
     * The page at [position], or null when it has not been created yet or was already removed.
     */
    fun getFragment(position: Int): Fragment? =
        hostFrag.childFragmentManager.findFragmentByTag("f${getItemId(position)}")

    fun refreshCurrentPage() {
        val position = pager?.currentItem ?: return
        (getFragment(position) as? RefreshStateOwner)?.refresh()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        pager = recyclerView.parent as? ViewPager2
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        pager = null
    }

    override fun createFragment(position: Int): Fragment {
        return Router.build("group_buy_ranking_item")
            .with("item_sort_type", tabs[position].type ?: 3)
            .skipInterceptors()
            .getFragment(hostFrag) ?: Fragment()
    }

    override fun getItemCount(): Int = tabs.size
}
