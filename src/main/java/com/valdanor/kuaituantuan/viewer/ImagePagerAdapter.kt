package com.valdanor.kuaituantuan.viewer

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * One zoomable page per uri, in list order.
 */
class ImagePagerAdapter(private val uris: Array<Uri>, activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = uris.size

    override fun createFragment(position: Int): Fragment = ImageViewPageFragment.newInstance(uris[position])
}
