/*
 * Feeds a ViewPager2 with one ImageViewPageFragment per MomentSegment, passing each page its
 * segment's url, content, mId and moment along with the shared callback and uin.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.ResultReceiver

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tencent.mars.xlog.PLog

class ImageViewerPagerAdapter(
    fa: Fragment,
    private val callback: ResultReceiver?,
    private val uin: String,
    private var data: ArrayList<MomentSegment>
) : FragmentStateAdapter(fa) {
    /**
     * Empties and refills the same list object the constructor received, so the caller's list
     * changes too, then redraws every page.
     */
    fun replaceItems(temp: List<MomentSegment>) {
        data.clear()
        data.addAll(temp)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        return ImageViewPageFragment().also {
            val segment = data[position]
            it.setData(
                segment.url,
                segment.content,
                callback,
                segment.mId,
                uin,
                segment.moment
            )
            PLog.i("TalviVexImageViewerFragment", "createFragment, position:$position")
        }
    }

    fun getItem(pos: Int): MomentSegment {
        return data[pos]
    }

    override fun getItemCount(): Int = data.size
}
