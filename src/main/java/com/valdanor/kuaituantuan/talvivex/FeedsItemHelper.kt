/*
 * Hands out reusable views for feeds items from a cache list the caller owns. Each getter takes
 * the first cached view of the wanted type out of the list, or builds a new one if none matches.
 * It then detaches the view from any old parent so the caller can add it to a new layout. Both
 * getters share removeFirstMatch, which scans in list order and deletes what it returns, so a
 * taken view stays out of the cache until the caller puts it back.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.talvivex.view.FeedsListGridImage

/**
 * 处理feeds item的实用方法
 *
 */
private const val TAG = "Ktt.FeedsItem"

internal object FeedsItemHelper {

    /***
     * 复用GridImg
     */
    fun getOrCreateGridImg(context: Context, cache: MutableList<View>): FeedsListGridImage {
        PLog.d(TAG, "cache size ${cache.size}")
        return (removeFirstMatch(cache) { it is FeedsListGridImage }?.let {
            it as FeedsListGridImage
        } ?: FeedsListGridImage(context))
            .also {
                // Resets mask on every returned grid, new or reused, so a value set for an earlier
                // item does not carry over.
                it.mask = 0
                // 复用前先从原父布局中移除
                it.parent?.let { parent ->
                    if (parent is ViewGroup) {
                        // Android refuses to add a view that still has a parent to another
                        // ViewGroup, so the view is detached here first.
                        parent.removeView(it)
                    }
                }
            }
    }

    /****
     * 复用TextView（AppCompatTextView）
     */
    fun getOrCreateTextView(context: Context, cache: MutableList<View>): TextView {
        PLog.d(TAG, "cache size ${cache.size}")
        return (removeFirstMatch(cache) { it is AppCompatTextView }?.let {
            it as AppCompatTextView
        } ?: AppCompatTextView(context)).apply {
            this.parent?.let { parent ->
                if (parent is ViewGroup) {
                    parent.removeView(this)
                }
            }
        }
    }

    private fun removeFirstMatch(list: MutableList<View>, predicate: (view: View) -> Boolean): View? {
        val iterator: MutableIterator<View> = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (predicate(next)) {
                // Removing through the iterator lets the list shrink during the scan without a
                // ConcurrentModificationException.
                iterator.remove()
                return next
            }
        }
        // Reached on an empty list or when nothing matches, and the callers then build a new view.
        return null
    }
}
