/*
 * Supplies one GalleryImageViewerFrameLayout page per PicItem to a ViewPager, each page 298 by 580
 * dp. The pictures, picType and event delegate are read only when a page is instantiated, so they
 * should be set first. setPics does not notify the pager, so the caller still has to call
 * notifyDataSetChanged. Live pages are tracked so that releaseLayouts can rebind them all, and
 * destroyItem drops each page from that list.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.ui2.DisplayAdapter as DpUtils
import com.xm.ktt.share.model.PicItem

class GalleryPicPagerAdapter : PagerAdapter() {

    private val pics = mutableListOf<PicItem>()
    private val pageWidth = DpUtils.dpToPx(298F)
    private val pageHeight = DpUtils.dpToPx(580F)
    /**
     * Pages currently attached: added in instantiateItem and removed in destroyItem.
     */
    private val layouts = mutableListOf<GalleryImageViewerFrameLayout>()
    private var eventDelegate: GalleryEventDelegate? = null
    private var picType: Int? = null

    fun releaseLayouts() {
        layouts.forEach {
            it.rebind()
        }
    }

    fun setEventDelegate(eventDelegate: GalleryEventDelegate) {
        this.eventDelegate = eventDelegate
    }

    fun setPics(pics: List<PicItem>) {
        this.pics.clear()
        this.pics.addAll(pics)
    }

    fun setPicType(type: Int?) {
        picType = type
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
        // Clearing the delegate means the detached page no longer holds the dialog's delegate.
        if (obj is GalleryImageViewerFrameLayout) {
            layouts.remove(obj)
            obj.setEventDelegate(null)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so a plain equality check is
        // enough.
        return view == obj
    }

    override fun getCount(): Int {
        return pics.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout = GalleryImageViewerFrameLayout(container.context)
        layout.bindItem(pics[position], picType)
        layouts.add(layout)
        // A page gets whatever delegate is set at this moment; a later setEventDelegate call does
        // not reach pages that already exist.
        layout.setEventDelegate(eventDelegate)
        container.addView(
            layout, ViewGroup.LayoutParams(
                pageWidth,
                pageHeight
            )
        )
        return layout
    }
}
