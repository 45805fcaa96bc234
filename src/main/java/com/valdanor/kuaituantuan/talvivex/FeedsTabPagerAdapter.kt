/*
 * Supplies ViewPager2 with one routed feed-list fragment per tab item. Each page is built through
 * Router and receives the tab's dataType plus the parent page identifiers. Item ids come from each
 * tab's id, so FragmentStateAdapter keys saved fragment state by tab rather than by index.
 * findFragmentByPosition uses the same id to look up a page that was already created.
 */
package com.valdanor.kuaituantuan.talvivex

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valdanor.router.Router

class FeedsTabPagerAdapter(
    private val data: List<FeedsNewTabItem>,
    private val fragment: Fragment,
    private val pageSn: String,
    private val pageId: String
) :
    FragmentStateAdapter(fragment) {

    private val childFragmentManager: FragmentManager = fragment.childFragmentManager

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * If Router returns no fragment, an empty Fragment is shown, so the pager never gets null.
     */
    override fun createFragment(position: Int): Fragment {
        return Router.build("feeds_flow_list")
            .with("feeds_type", data[position].dataType)
            .with("parent_page_sn", pageSn)
            .with("parent_page_id", pageId)
            .skipInterceptors()
            .getFragment(fragment)
            ?: Fragment()
    }

    /**
     * The ids must be unique across data, because containsItem and the fragment tags both match on
     * them.
     */
    override fun getItemId(position: Int): Long {
        return data[position].id
    }

    override fun containsItem(itemId: Long): Boolean {
        return data.any {
            it.id == itemId
        }
    }

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id. The lookup returns null for a
     * page that has not been created yet.
     */
    fun findFragmentByPosition(position: Int): Fragment? {
        val id = getItemId(position)
        return childFragmentManager.findFragmentByTag("f$id")
    }
}
