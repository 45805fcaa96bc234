/*
 * Supplies ViewPager2 with one routed list fragment per tab, keyed by each tab's dataTypeOrZero.
 * getItemId and containsItem use that same key, so FragmentStateAdapter can keep or drop saved
 * fragments as tabs change. Two tabs sharing a key would collide.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valdanor.router.Router

internal class GroupManagePagerAdapter(data: List<TabInfo>, hostFrag: KttGroupManageFragment) : FragmentStateAdapter(
    hostFrag.childFragmentManager, hostFrag.viewLifecycleOwner.lifecycle
) {

    private val items = data
    private val hostFragment = hostFrag
    private val fragmentManager: FragmentManager = hostFrag.childFragmentManager

    /**
     * Relies on FragmentStateAdapter tagging each fragment "f" plus its item id. Returns null
     * until that page has been created.
     */
    fun findFragmentAt(position: Int): Fragment? {
        val itemId = getItemId(position)
        return fragmentManager.findFragmentByTag("f$itemId")
    }

    override fun containsItem(itemId: Long): Boolean {
        return items.any { it.dataTypeOrZero == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        StringBuilder().append("createFragment,position: ").append(position)
        // The keyword, page sn and page id are read from the host when each page is created, so
        // pages already made keep their earlier values. A null router result becomes an empty
        // Fragment.
        return Router.build("ktt_group_manage_list")
            .with(
                "item_data_type", items[position].dataType ?: 0
            )
            .with("key_search_keyword", hostFragment.getKeyword())
            .with("params_page_sn", hostFragment.pageSn)
            .with("params_page_id", hostFragment.pageID)
            .skipInterceptors()
            .getFragment(hostFragment) as Fragment? ?: Fragment()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        return items[position].dataTypeOrZero
    }

    companion object
}
