/*
 * Gives a ViewPager2 one page per entry of labelIds; each page is a PersonalAllFragment for the
 * same uin and that entry's label ids, and all pages share one ResultReceiver.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.ResultReceiver
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class LabelPagerAdapter(
    fragment: Fragment,
    private val personalCurUin: String,
    private val labelIds: List<List<String>>,
    private val callback: ResultReceiver
) : FragmentStateAdapter(
    fragment
) {
    /**
     * The page count equals labelIds.size, and createFragment uses position directly as an index
     * into that list.
     */
    override fun getItemCount(): Int {
        return labelIds.size
    }

    override fun createFragment(position: Int): Fragment {
        return PersonalAllFragment.newInstance(personalCurUin, labelIds[position], true, callback)
    }

}
