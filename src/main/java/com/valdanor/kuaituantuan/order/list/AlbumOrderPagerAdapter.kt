/*
 * Supplies a ViewPager2 with one AlbumOrderListSubFragment per order-status tab, built on the host
 * fragment's child fragment manager and view lifecycle. Each page is identified by its tab's code
 * rather than its position, so getItemId and containsItem must agree for restored pages to match
 * their tabs.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.ResultReceiver

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum
import com.valdanor.kuaituantuan.order.enums.OrderListType

/**
 * Construct only while the host fragment has a view, since the superclass call reads
 * viewLifecycleOwner, which throws outside the view's lifetime.
 */
class AlbumOrderPagerAdapter(
    private val hostFrag: BaseFragment,
    private val tabs: Array<AlbumOrderStatusEnum>,
    private val orderListType: OrderListType,
    private val callback: ResultReceiver?
) :
    FragmentStateAdapter(hostFrag.childFragmentManager, hostFrag.viewLifecycleOwner.lifecycle) {

    override fun createFragment(position: Int): AlbumOrderListSubFragment {
        Log.i("AlbumOrderListFragment", "createFragment, position:$position")
        return AlbumOrderListSubFragment.newInstance(orderListType, tabs[position], callback)
    }

    override fun containsItem(itemId: Long): Boolean {
        // Two tabs sharing a code would be treated as one page.
        return tabs.any { it.code.toLong() == itemId }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // 缓存所有子 Fragment 页面
        recyclerView.setItemViewCacheSize(tabs.size)
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun getItemId(position: Int): Long {
        return tabs[position].code.toLong()
    }
}
