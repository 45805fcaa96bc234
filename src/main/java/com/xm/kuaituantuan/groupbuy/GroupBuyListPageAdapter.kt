/*
 * Supplies a ViewPager2 with one child fragment per tab item, built through a router, and lets the
 * host refresh those fragments later. Item ids come from each tab item's id, and findFragment
 * looks up a live fragment by the "f" plus id tag that FragmentStateAdapter gives the fragments it
 * adds. A keyword stored by refreshAllWithKeyword is also passed to fragments created afterwards,
 * so tabs built later start with the same search.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valdanor.im.logger.Log
import com.valdanor.router.IRouter
import com.valdanor.router.Router
import app.ui2.Refreshable

/**
 * Reading hostFrag.viewLifecycleOwner throws while the host has no view, so build this adapter
 * only after the host's view exists.
 */
class GroupBuyListPageAdapter(data: List<NewTabItem>, val hostFrag: Fragment, val useFeedsCache: Boolean = false) : FragmentStateAdapter(hostFrag.childFragmentManager, hostFrag.viewLifecycleOwner.lifecycle) {

    val items: List<NewTabItem> = data

    private val fragmentManager: FragmentManager = hostFrag.childFragmentManager

    /**
     * Starts as an empty string; a null keyword set later is sent to new fragments as "".
     */
    private var keyword: String? = ""

    fun findFragment(position: Int): Fragment? {
        // Finds only fragments the pager has already created and still holds; others give null.
        val tag = "f${getItemId(position)}"
        return fragmentManager.findFragmentByTag(tag)
    }

    fun refreshAllWithKeyword(keyword: String?) {
        Log.i(TAG, "refreshAll frag keyword:$keyword")
        this.keyword = keyword
        // Tabs with no live fragment are only logged; the search call is made just for a non-empty
        // keyword and runs before refresh.
        repeat(itemCount) { position ->
            findFragment(position)?.also {
                if (!keyword.isNullOrEmpty() && it is KeywordSearchable) {
                    it.searchInKeyword(keyword)
                    Log.d(TAG, "refresh frag $position")
                }
                if (it is Refreshable) {
                    it.refresh()
                    Log.i(TAG, "refreshAll success, position:$position")
                } else {
                    Log.w(TAG, "refreshAll failed, position:$position")

                }
            } ?: let {
                Log.d(TAG, "refresh frag $position gc")
            }
        }
    }

    fun refreshItem(position: Int) {
        Log.i(TAG, "refreshCurrentItem, position:$position")
        findFragment(position)?.let {
            if (it is Refreshable) {
                it.refresh()
                Log.i(TAG, "refresh success, position:$position")
            } else {
                Log.w(TAG, "refresh failed, position:$position")
            }
        } ?: let {
            Log.i(TAG, "refresh frag == null $position")
        }
    }

    override fun getItemId(position: Int): Long {
        // Out-of-range positions map to id 0; for example, position 3 with 3 items returns 0.
        if (items.isNotEmpty() && position < items.size && position >= 0) {
            return items[position].id
        }
        return 0;
    }

    override fun containsItem(itemId: Long): Boolean {
        // The pager uses this to decide whether a saved fragment still matches an item; ids
        // missing from items give false.
        return items.any { it.id == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        Log.i(TAG, "createFragment , position:$position")
        // Indexes items directly, so position must be within 0 until itemCount.
        val router: IRouter = Router.build("group_buy_list_v2")
            .with("item_sort_type", items[position].dataType)
            .with("key_star_status", items[position].starStatus)
            .with("key_use_preload_cache", useFeedsCache)
        return router
            .with("key_search_key_word", keyword ?: "")
            .skipInterceptors()
            .getFragment(hostFrag) ?: Fragment()
    }

    override fun getItemCount(): Int = items.size

    companion object {
        const val TAG = "KttGroupBuyListPageAdapter"
    }
}
