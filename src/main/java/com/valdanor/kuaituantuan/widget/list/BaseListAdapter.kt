/*
 * Base RecyclerView adapter that adds sticky headers, scroll-state forwarding and per-item-id
 * observer callbacks to the holders that subclasses create and bind. Once attached, it places a
 * FrameLayout overlay in the RecyclerView's FrameLayout parent and, if stable ids are on, installs
 * StickyViewCache as the view cache extension. Holders whose shouldHealItemView() is true are
 * cached by item id when attached to the window. On each scroll, updateStickyHeader takes the
 * nearest cached holder above the first visible row and moves its detached view into the overlay.
 * On window detach, holders that left past the top stay unrecyclable so their view can keep
 * showing.
 */
package com.valdanor.kuaituantuan.widget.list

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import java.util.LinkedList
import java.util.TreeSet
import androidx.collection.LongSparseArray
import util.ObserverList

/**
 * Subclasses implement only createItemHolder and bindItem. The final onCreateViewHolder and
 * onBindViewHolder wrap them, so every holder is prepared the same way before subclass code runs.
 */
abstract class BaseListAdapter<VH : BaseRecyclerViewHolder>(
        private val lifeCycleOwner: LifecycleOwner
) : RecyclerView.Adapter<VH>() {

    /**
     * Set in onAttachedToRecyclerView and cleared only when that same view detaches. While it is
     * null, the window attach and detach callbacks skip all sticky work.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Built lazily by ensureStickyContainer and reused across calls. It holds at most one child,
     * the detached item view of the sticky holder now shown.
     */
    private var stickyContainer: FrameLayout? = null

    private val stickyCache = StickyViewCache()

    private val stickyStack = LinkedList<View>()

    protected abstract fun bindItem(holder: VH, position: Int)

    protected abstract fun createItemHolder(parent: ViewGroup, viewType: Int): VH

    /**
     * Snapshot of hasStableIds() taken at attach time. It gates the scroll, cache and window
     * attach/detach sticky logic; observer dispatch calls hasStableIds() directly instead.
     */
    private var stableIds = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (!stableIds) {
                return
            }
            // Recomputes the sticky header on every scroll event.
            updateStickyHeader(recyclerView, dy)
        }


        // Forwards each new scroll state to the holder of every child now laid out; children whose
        // holders are not BaseRecyclerViewHolder are skipped.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val childCount = recyclerView.childCount
            if (childCount <= 0) {
                return
            }
            for (i in 0 until childCount) {
                // A null child ends the whole callback, not just this iteration.
                val itemView = recyclerView.getChildAt(i) ?: return
                val holder = recyclerView.getChildViewHolder(itemView)
                if (holder is BaseRecyclerViewHolder) {
                    holder.onIndexChanged(newState)
                }
            }
        }
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        holder.onDestroy()
    }

    /**
     * Serves as the RecyclerView's ViewCacheExtension, which RecyclerView asks before its recycled
     * view pool. A holder cached under an item id is handed back to that same item instead of a
     * different view being bound.
     */
    inner class StickyViewCache : RecyclerView.ViewCacheExtension() {

        /**
         * Maps item id to holder. It is filled by cacheHolder, and an entry is dropped on a type
         * mismatch, on shouldHealItemView() being false, by removeHolder or by clearCache.
         */
        val cacheById = ArrayMap<Long, BaseRecyclerViewHolder>()

        //cached sticky view holders, ordered by adapter position from last to first
        private val stickyHolderSet = TreeSet<BaseRecyclerViewHolder> { o1, o2 ->
            compareHolders(o1, o2)
        }

        /**
         * Holders with NO_POSITION sort first, and valid ones sort by descending adapter position.
         * Cached positions 3, 10 and 7 iterate as 10, 7, 3. Two different holders at the same
         * valid position compare as 0, so the set keeps only the one added first.
         */
        private fun compareHolders(o1: BaseRecyclerViewHolder, o2: BaseRecyclerViewHolder) = when {
            o1 == o2 -> {
                //if it's the same holder, return 0
                0
            }
            else -> {
                val position = o1.adapterPosition
                val otherPosition = o2.adapterPosition
                //put invalid view holder to start of set
                when {
                    position == RecyclerView.NO_POSITION && otherPosition == RecyclerView.NO_POSITION -> o2.hashCode() - o1.hashCode()
                    position == RecyclerView.NO_POSITION -> -1
                    otherPosition == RecyclerView.NO_POSITION -> 1
                    else -> otherPosition - position
                }
            }
        }


        /**
         * Returns the cached view only if the holder still answers shouldHealItemView() and has
         * the requested view type; otherwise the stale entry is removed. If the item moved, say id
         * 42 cached at 5 and now asked for at 6, bindViewToPosition rebinds it, which runs
         * onBindViewHolder, and the same view is returned.
         */
        override fun getViewForPositionAndType(recycler: RecyclerView.Recycler, position: Int, type: Int): View? {
            val itemId = getItemId(position)
            var cachedVH = cacheById[itemId]
            //if cachedVH is null or it haven't healItemView,return null
            if (cachedVH == null) {
                return null
            } else if (!cachedVH.shouldHealItemView()) {
                cacheById.remove(itemId)
                return null
            }
            val cacheType = cachedVH.itemViewType
            //if cache type is not the same as type , then remove this view
            if (cacheType != type) {
                cacheById.remove(itemId)
                return null
            } else {
                if (cachedVH.adapterPosition != position) {
                    recycler.bindViewToPosition(cachedVH.itemView, position)
                }
                return cachedVH.itemView
            }
        }

        /**
         * Empties only the id map; stickyHolderSet keeps its entries.
         */
        fun clearCache() {
            cacheById.clear()
        }

        /**
         * Holders with NO_POSITION come first and are purged as they are met. It returns the first
         * holder whose position is strictly below firstVisiblePosition. With 10, 7 and 3 cached
         * and first visible 8, it skips 10 and returns 7; with first visible 3 it returns null.
         */
        fun findStickyHolder(firstVisiblePosition: Int): BaseRecyclerViewHolder? {
            val iterator = stickyHolderSet.iterator()
            while (iterator.hasNext()) {
                val holder = iterator.next()
                val adapterPosition = holder.adapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    //if adapter is -1 , holder is invalid
                    iterator.remove()
                    continue
                } else if (adapterPosition < firstVisiblePosition) {
                    return holder
                }
            }
            return null
        }

        /**
         * index is the holder's adapter position. Nothing is cached when the id for that index is
         * NO_ID, when this holder is already the cached one, or when the holder's own itemId
         * differs from the id at that index.
         */
        fun cacheHolder(viewHolder: BaseRecyclerViewHolder, index: Int) {
            val itemId = getItemId(index)
            //if stable id is false or it's -1 , won't cache it
            if (itemId == RecyclerView.NO_ID) {
                return
            }
            val cachedVH = cacheById[itemId]
            //if cachedVh equals to viewHolder which want to cache, it stay in cache,return it
            if (cachedVH == viewHolder) {
                return
            }
            //if itemId not equals , return it,don't cache it
            if (viewHolder.itemId != itemId) {
                return
            }
            //put to cache
            cacheById[itemId] = viewHolder
            //put to set
            stickyHolderSet.add(viewHolder)
        }

        fun removeHolder(viewHolder: BaseRecyclerViewHolder) {
            val itemId = viewHolder.itemId
            cacheById.remove(itemId)
            stickyHolderSet.remove(viewHolder)
        }
    }

    /**
     * Works only when the first visible position is known, its holder is laid out and the overlay
     * can be placed in a FrameLayout parent.
     */
    private fun updateStickyHeader(recyclerView: RecyclerView, dy: Int) {
        val position = findFirstVisiblePosition(recyclerView)
        if (position == -1) {
            return
        }
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) ?: return
        val holder = viewHolder as BaseRecyclerViewHolder
        val container = ensureStickyContainer(recyclerView) ?: return
        val stickyHolder = stickyCache.findStickyHolder(position)
        // Nothing is sticky above the first visible row, so the shown view goes back to its holder
        // through the tag it carries, and the overlay is hidden.
        if (stickyHolder == null) {
            //no sticky item above, give back the shown sticky view and hide the container
            if (container.childCount == 1) {
                val tag = container.getChildAt(0).getTag(ListViewTags.STICKY_HOLDER)
                container.removeAllViews()
                if (tag is BaseRecyclerViewHolder) {
                    tag.restoreItemView()
                }
            }
            container.visibility = View.GONE
            return
        }
        // Another holder should be shown. The current child's view is handed back before the new
        // holder's view is detached into the overlay.
        if (stickyHolder.contentView.parent != container) {
            PLog.d("LIST_KAI",
                    "first visible position $position first sticky in position ${stickyHolder.adapterPosition} is not add to container ${container.childCount}")
            // An overlay with several children is logged and left untouched for this scroll event.
            if (container.childCount > 1) {
                PLog.e("wtf , sticky container has more than 1 child",
                        RuntimeException("wtf , sticky container has more than 1 child"))
                return
            }
            if (container.childCount == 1) {
                val child = container.getChildAt(0)
                container.removeAllViews()
                //the sticky child keeps its holder as a tag
                val tag = child.getTag(ListViewTags.STICKY_HOLDER)
                if (tag !is BaseRecyclerViewHolder) {
                    PLog.e("could not update sticky item while sticky item is sticky",
                            RuntimeException("could not update sticky item while sticky item is sticky"))
                    container.visibility = View.GONE
                    return
                }
                tag.restoreItemView()
                PLog.d("LIST_KAI",
                        "update container stickyStack pollLast find view holder position ${tag.adapterPosition} stickyStack size ${stickyStack.size}")
            }
            container.removeAllViews()
            container.addView(stickyHolder.detachAndGetItemView())
        }
        // Any child count other than one hides the overlay, for example when detachAndGetItemView
        // added nothing.
        if (container.childCount != 1) {
            container.visibility = View.GONE
            return
        }
        if (container.visibility != View.VISIBLE) {
            container.visibility = View.VISIBLE
        }
        // The first visible row is itself a sticky-type item, so the overlay moves up as that row
        // reaches it. With itemView.top 30 and a 50 px tall child, top is -20 and the overlay
        // shifts up 20 px; a positive result is clamped to 0.
        if (holder.shouldHealItemView()) {
            //push the sticky view up while the next sticky item reaches it
            container.left = recyclerView.left
            val top = holder.itemView.top - container.getChildAt(0).height
            container.top = if (top <= 0) top else 0
        } else if (container.left != recyclerView.left || container.top != recyclerView.top) {
            container.left = recyclerView.left
            container.top = recyclerView.top
        }
    }

    /**
     * Returns -1 for non-linear or horizontal layout managers, so sticky headers only run with a
     * vertical LinearLayoutManager.
     */
    fun findFirstVisiblePosition(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            if (layoutManager.orientation != LinearLayoutManager.VERTICAL) {
                return -1
            }
            return layoutManager.findFirstVisibleItemPosition()
        }
        return -1
    }


    /**
     * Observer lists keyed by item id. onViewAttachedToWindow and notifyHolderDetach look them up
     * by holder.itemId.
     */
    private val holderObservers: LongSparseArray<ObserverList<MultiTypeAdapter>> = LongSparseArray()

    /**
     * Returns quietly when the observer is listed under its current observeId(). Otherwise it
     * scans every list and, if the observer appears under another key, logs an
     * IllegalStateException without throwing it. An observer that is listed nowhere causes no log.
     */
    fun checkObserverRegistration(observer: MultiTypeAdapter) {
        val observes = holderObservers.get(observer.observeId())?.contains(observer) ?: false

        if (observes) {
            return
        }

        // Always false here, because a true value returned above.
        var error = observes
        val n = holderObservers.size()
        if (n > 0) {
            var i = 0
            while (true) {
                error = holderObservers.valueAt(i).contains(observer) || error
                i++
                if (i >= n) {
                    break
                }
            }
        }
        if (error) {
            val errorMsg = "observe id change after IHolderObserver registered to adapter, observer ${observer.javaClass.name} "
            PLog.e(errorMsg, IllegalStateException(errorMsg))
        }
    }

    private val listeners = ArrayList<ItemEventListener>()


    /**
     * The order matters. The overlay is created first, and stableIds is read before the cache
     * extension is installed, so stable ids must be configured before the adapter is attached.
     */
    @CallSuper
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        ensureStickyContainer(recyclerView)
        stableIds = hasStableIds()
        if (stableIds) {
            recyclerView.setViewCacheExtension(stickyCache)
        }
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Detach from a RecyclerView other than the stored one is ignored. Otherwise the listener, the
     * extension and the cached ids are dropped and the sticky logic is switched off.
     */
    @CallSuper
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (this.recyclerView == recyclerView) {
            recyclerView.removeOnScrollListener(scrollListener)
            recyclerView.setViewCacheExtension(null)
            stickyCache.clearCache()
            this.recyclerView = null
            stableIds = false
        }
    }

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun getLifeCycleOwner(): LifecycleOwner {
        return lifeCycleOwner
    }

    fun findLastVisiblePosition(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            if (layoutManager.orientation != LinearLayoutManager.VERTICAL) {
                return -1
            }
            return layoutManager.findLastVisibleItemPosition()
        }
        return -1
    }

    /**
     * Reuses the overlay while it sits in the RecyclerView's current parent; otherwise it pulls
     * the overlay from its old parent and re-adds it.
     */
    fun ensureStickyContainer(recyclerView: RecyclerView): FrameLayout? {
        var container = stickyContainer
        val parent = recyclerView.parent
        if (container != null) {

            //if container's parent is not same as recycler view's parent
            //remove from its parent
            if (container.parent != parent) {
                ListViewUtils.removeFromParent(container)
            } else {
                return container
            }
        } else {
            container = FrameLayout(recyclerView.context)
            container.setClipToPadding(false)
            container.setClipChildren(false)
            container.setBackgroundResource(0)
        }

        // Returns null without storing the container when the parent is not a FrameLayout, so no
        // sticky headers appear there. Being added after the RecyclerView, the overlay draws above
        // it at full width and content height.
        if (parent !is FrameLayout) {
            return null
        }

        parent.addView(container, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
        stickyContainer = container
        return container
    }

    /**
     * Observers under the holder's itemId receive onHolderDetach; without stable ids nothing is
     * dispatched.
     */
    fun notifyHolderDetach(holder: BaseRecyclerViewHolder) {
        if (hasStableIds()) {
            holderObservers.get(holder.itemId)
                    ?.dispatch { it.onHolderDetach(holder) }
        }
    }

    /**
     * The position passed to listeners is read from the holder at dispatch time.
     */
    fun dispatchChildEvent(holder: BaseRecyclerViewHolder, view: View, @IdRes eventType: Int, data: Any?) {
        listeners.forEach { it.onItemEvent(holder, view, eventType, holder.adapterPosition, data) }
    }


    fun addListener(listener: ItemEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Observers are cleared and the lifecycle is set up before subclass binding, on every bind,
     * including rebinds made by StickyViewCache.
     */
    final override fun onBindViewHolder(holder: VH, position: Int) {
        holder.clearObservers()
        holder.initLifecycle(this)
        bindItem(holder, position)
    }

    /**
     * viewType is recorded on the holder right after creation, before RecyclerView uses it.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = createItemHolder(parent, viewType)
        holder.viewType = viewType
        holder.clearLifecycleOwnerFlag()
        return holder
    }

    override fun onFailedToRecycleView(holder: VH): Boolean {
        return super.onFailedToRecycleView(holder)
    }

    /**
     * The holder is tied to the RecyclerView before caching, so a sticky-type holder is cached
     * under its item id and becomes a candidate for findStickyHolder.
     */
    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        val recyclerView = recyclerView
        if (recyclerView != null) {
            holder.attachToRecyclerView(recyclerView)
            if (stableIds && holder.shouldHealItemView()) {
                val index = holder.adapterPosition
                holder.setRecyclableState(true)
                PLog.d("LIST_KAI", "onViewAttachedToWindow holder add to cache index $index")
                stickyCache.cacheHolder(holder, index)
            }
        }
        if (hasStableIds()) {
            holderObservers.get(holder.itemId)
                    ?.dispatch { it.onHolderAttach(holder) }
        }
    }

    /**
     * A sticky-type holder leaving the window at or above the last visible position, such as
     * position 5 with last visible 20, stays cached and unrecyclable so its view can remain in the
     * overlay.
     */
    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)

        val recyclerView = recyclerView

        if (recyclerView != null && stableIds && holder.shouldHealItemView()) {
            val lastVisiblePosition = findLastVisiblePosition(recyclerView)
            val curr = holder.adapterPosition
            // A holder at 21 past last visible 20, or one with position -1, is removed from the
            // cache, gets its view back and becomes recyclable.
            if (curr <= lastVisiblePosition && curr != -1) {
                holder.setRecyclableState(false)
                PLog.d("LIST_KAI", "onViewDetachedFromWindow holder cache index $curr last $lastVisiblePosition")
            } else {
                stickyCache.removeHolder(holder)
                holder.restoreItemView()
                holder.setRecyclableState(true)
                PLog.d("LIST_KAI", "onViewDetachedFromWindow holder recycler index $curr last $lastVisiblePosition")
            }
        }
        // Runs for every holder, whether or not sticky handling applied.
        holder.detachFromAdapter()
    }

}
