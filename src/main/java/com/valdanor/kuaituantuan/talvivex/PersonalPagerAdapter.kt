/*
 * Supplies ViewPager2 pages for one user id, picking a three-page or a four-page map by itemSize.
 * createFragment builds each page through the fragments' newInstance factories and passes the same
 * user id and ResultReceiver to each real page. getFragmentClass reports which class sits at a
 * position without creating anything. Both methods hold the same position map, so a change to the
 * tabs has to be made in both.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.ResultReceiver

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valdanor.kuaituantuan.talvivex.tags.PersonalTagFragment

class PersonalPagerAdapter(
    fragment: Fragment,
    private val itemSize:Int,
    private val personalCurUin:String,
    private val pageSn: String,
    private val pageId: String,
    private val callback: ResultReceiver
) : FragmentStateAdapter(fragment) {
    /**
     * Returns null for positions outside the map. Example: itemSize 3 with position 2 gives
     * PersonalGalleryFragment; itemSize 4 with position 2 gives PersonalTagFragment.
     */
    fun getFragmentClass(position: Int): Class<out Fragment>? {
        var clazz :Class<out Fragment>?= null
        if(itemSize == 3) {
            when(position) {
                0 -> {
                    clazz = PersonalAllFragment::class.java
                }
                1 -> {
                    clazz = PersonalTagFragment::class.java
                }
                2 -> {
                    clazz = PersonalGalleryFragment::class.java
                }
                else -> {

                }
            }
        }else{
            // Any itemSize other than 3 uses this four-page map, including values such as 2 or 5.
            when(position) {
                0 -> {
                    clazz = PersonalAllFragment::class.java
                }
                1 -> {
                    clazz = PersonalGroupBuyFragment::class.java
                }
                2 -> {
                    clazz = PersonalTagFragment::class.java
                }
                3 -> {
                    clazz = PersonalGalleryFragment::class.java
                }
                else -> {

                }
            }
        }
        return clazz
    }
    /**
     * ViewPager2 calls this for positions 0 until getItemCount, and each call builds a new
     * instance. A position outside the map gets a plain empty Fragment, so with itemSize 5 the
     * last page is blank.
     */
    override fun createFragment(position: Int): Fragment {
        val fragment :Fragment
        if(itemSize == 3) {
            when(position) {
                0 -> {
                    fragment = PersonalAllFragment.newInstance(personalCurUin, emptyList(), false, callback)
                }
                1 -> {
                    fragment = PersonalTagFragment.newInstance(personalCurUin, callback)
                }
                2 -> {
                    fragment = PersonalGalleryFragment.newInstance(personalCurUin, callback)
                }
                else -> {
                    fragment = Fragment()
                }
            }
        }else{
            when(position) {
                0 -> {
                    fragment = PersonalAllFragment.newInstance(personalCurUin, emptyList(), false, callback)
                }
                1 -> {
                    // Only the group-buy page receives pageSn and pageId.
                    fragment = PersonalGroupBuyFragment.newInstance(personalCurUin, emptyList(), false, pageSn, pageId,callback)
                }
                2 -> {
                    fragment = PersonalTagFragment.newInstance(personalCurUin, callback)
                }
                3 -> {
                    fragment = PersonalGalleryFragment.newInstance(personalCurUin, callback)
                }
                else -> {
                    fragment = Fragment()
                }
            }
        }
        return fragment
    }

    /**
     * itemSize sets both the page count and the choice of map. Only 3 and 4 give a page count that
     * matches the size of a map.
     */
    override fun getItemCount() = itemSize
}
