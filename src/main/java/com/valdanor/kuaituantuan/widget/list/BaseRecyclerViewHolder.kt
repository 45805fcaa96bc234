/*
 * A RecyclerView view holder that wraps its content view in a FrameLayout and serves as its own
 * LifecycleOwner. It drives a LifecycleRegistry from attach, detach and destroy calls, and gates
 * those moves on the lifecycle of the adapter's owner. That owner is observed, so that ON_START
 * re-applies the holder's stored target state and ON_STOP stops the holder. The content view can
 * be lifted out of the wrapper and put back later, with its layout params saved in between.
 * Observers and listeners are kept without duplicates and receive the attach, detach, destroy and
 * child-event callbacks.
 */
package com.valdanor.kuaituantuan.widget.list

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog

/**
 * itemView is the wrapping FrameLayout, not contentView. The wrapper copies the content's layout
 * params and turns off clipping, so the content can draw outside the row bounds.
 */
abstract class BaseRecyclerViewHolder(contentView: View) : RecyclerView.ViewHolder(FrameLayout(contentView.context).apply {
    layoutParams = contentView.layoutParams
    addView(contentView, contentView.layoutParams)
    clipChildren = false
    clipToPadding = false
}),
    LifecycleOwner {

    companion object {
        /**
         * Only ON_START and ON_STOP of the host are handled. ON_START re-applies the stored target
         * state, for example RESUMED for an attached holder. ON_STOP moves the registry to
         * CREATED.
         */
        private fun dispatchLifecycleEvent(
            holder: BaseRecyclerViewHolder,
            owner: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            "${holder.hashCode()} on host life cycle event $event"
            when (event) {
                Lifecycle.Event.ON_START -> holder.syncLifecycleState()
                Lifecycle.Event.ON_STOP -> holder.moveLifecycleToStop()
                else -> {
                    //ignore
                }
            }
        }
    }

    // Filled by detachAndGetItemView and read by restoreItemView, so that the content and the
    // wrapper size can be put back the way they were.
    var savedLayoutParams: ViewGroup.LayoutParams? = null

    val contentView = contentView
    var viewType = -1
        internal set

    //null means life cycle owner is not exist
    private var lifecycleOwner: LifecycleOwner? = null

    var recyclerView: RecyclerView? = null
        internal set

    private var lifecycleRegistry: LifecycleRegistry? = null
        private set(value) {
            field = value
        }

    // Target state that syncLifecycleState applies once the host allows it. It is null before
    // initLifecycle and after onDestroy, and while it is null syncing does nothing.
    private var lifecycleState: Lifecycle.State? = null
        set(value) {
            field = value
        }

    // When true, the lifecycle getter returns lifecycleOwner's lifecycle instead of the holder's
    // own registry.
    private var useOwnerLifecycle = false

    protected val observers = ArrayList<HolderObserver>()
    protected val listeners = ArrayList<ItemEventListener>()

    var adapter: BaseListAdapter<out BaseRecyclerViewHolder>? = null
        internal set

    // A single instance is kept so that onDestroy removes the same observer that attachAdapter
    // registered.
    private val lifecycleObserver: LifecycleObserver = LifecycleEventObserver { owner, event -> dispatchLifecycleEvent(this, owner, event) }

    init {
        if (contentView is ViewGroup) {
            contentView.clipChildren = false
            contentView.clipToPadding = false
        }
    }

    // Duplicates are rejected with a linear contains check. The same check applies to
    // addItemEventListener.
    fun addObserver(observer: HolderObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun addItemEventListener(listener: ItemEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    // Passing null switches the holder back to its own registry.
    fun setLifecycleOwner(owner: LifecycleOwner?) {
        this.useOwnerLifecycle = owner != null
        this.lifecycleOwner = owner
    }

    @CallSuper
    open fun onAttachedToRecyclerView(recyclerView: RecyclerView) = Unit

    // Observers are notified before recyclerView is set. The target then becomes RESUMED, is
    // synced, and only after that does the subclass hook run.
    internal fun attachToRecyclerView(recyclerView: RecyclerView) {
        "${hashCode()} onAttachToRecyclerView"
        observers.forEach { it.onAttach(recyclerView) }
        this.recyclerView = recyclerView
        lifecycleState = Lifecycle.State.RESUMED
        syncLifecycleState()
        onAttachedToRecyclerView(recyclerView)
    }

    @CallSuper
    open fun onRelease() = Unit

    open fun onPreDestroy() = Unit

    open fun onIndexChanged(newIndex: Int) = Unit

    open fun clearData() = Unit

    /**
     * should restore the real view if the infrastructure includes a self layout [FrameLayout]
     *
     * @return If [contentView] is a decorated by [FrameLayout] or not
     */
    open fun shouldHealItemView() = false

    protected val keyedItems = ArrayMap<Long, MultiTypeAdapter>()

    // The target is applied only while the adapter owner is at least STARTED. For example, a
    // holder attached while the host is stopped stores RESUMED but leaves its registry unchanged
    // until the host's ON_START calls this method again.
    fun syncLifecycleState() {
        "${hashCode()} try move state to $lifecycleState, lifecycle $lifecycleRegistry"
        lifecycleState?.also { state ->
            val adapter = adapter
            if (adapter != null && adapter.getLifeCycleOwner().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                lifecycleRegistry?.currentState = state
                "${hashCode()} move state to ${state}, lifecycle $lifecycleRegistry"
            }
        }
    }

    // The registry is created only once. CREATED is set only when no target exists yet, so a
    // repeated call keeps an earlier RESUMED.
    fun initLifecycle(adapter: BaseListAdapter<out BaseRecyclerViewHolder>) {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = LifecycleRegistry(this)
        }
        attachAdapter(adapter)
        if (lifecycleState == null) {
            lifecycleState = Lifecycle.State.CREATED
        }
        syncLifecycleState()
    }

    fun attachAdapter(adapter: BaseListAdapter<out BaseRecyclerViewHolder>) {
        // LifecycleRegistry ignores an observer that is already added, so calling this again for
        // the same adapter adds no second callback.
        adapter.getLifeCycleOwner().lifecycle.addObserver(lifecycleObserver)
        this.adapter = adapter
    }

    internal fun detachFromAdapter() {
        // While the content is lifted out of the wrapper in heal mode, detaching is skipped
        // entirely and no state is reset.
        if (shouldHealItemView() && contentView.parent != itemView) {
            return
        }
        adapter?.also { adapter ->
            adapter.notifyHolderDetach(this)
            keyedItems.values.forEach { item ->
                adapter.checkObserverRegistration(item)
            }
        }
        keyedItems.clear()
        // The target drops to CREATED, so a later host ON_START no longer resumes a detached
        // holder.
        lifecycleState = Lifecycle.State.CREATED
        moveLifecycleToStop()
        observers.forEach { it.onDetach(this) }
        recyclerView = null
        onRelease()
    }

    open fun getRealItemView(): View = contentView

    internal fun clearLifecycleOwnerFlag() {
        this.useOwnerLifecycle = false
    }

    // The registry is set to DESTROYED only if it has reached CREATED. Observers are copied and
    // cleared before being notified, so an onDestroy callback can call removeObserver without
    // disturbing the loop. Once the registry and target are nulled, a later lifecycle read returns
    // a fresh registry in CREATED.
    fun onDestroy() {
        onPreDestroy()
        lifecycleState = Lifecycle.State.DESTROYED
        lifecycleRegistry?.takeIf { it.currentState.isAtLeast(Lifecycle.State.CREATED) }?.currentState = Lifecycle.State.DESTROYED
        val old = ArrayList<HolderObserver>()
        old.addAll(observers)
        observers.clear()
        old.forEach { it.onDestroy() }
        adapter?.getLifeCycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleRegistry = null
        lifecycleState = null
        clearObservers()
        adapter = null
    }

    fun removeObserver(observer: HolderObserver) {
        observers.remove(observer)
    }

    fun clearObservers() {
        observers.clear()
        clearData()
    }

    // ON_STOP is sent only while the host owner is at least CREATED. It moves a STARTED or RESUMED
    // registry down to CREATED.
    internal fun moveLifecycleToStop() {
        "${hashCode()} try move state to Stop, lifecycle $lifecycleRegistry"
        val adapter = adapter
        if (adapter != null && adapter.getLifeCycleOwner().lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            "${hashCode()} move state to Stop, lifecycle $lifecycleRegistry"
        }
    }

    // Nothing is dispatched when itemView.isChildOf(v) is false. Otherwise the adapter receives
    // the event first, then the holder's own listeners.
    internal fun performItemChildClick(v: View, @IdRes eventType: Int, data: Any?) {
        if (!itemView.isChildOf(v)) {
            return
        }
        adapter?.dispatchChildEvent(this, v, eventType, data)
        dispatchItemChildEvent(this, v, eventType, data)
    }

    fun dispatchItemChildEvent(holder: BaseRecyclerViewHolder, v: View, @IdRes eventType: Int, data: Any?) {
        listeners.forEach {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) when the holder has no current
            // position, for example during pending updates.
            it.onItemChildEvent(holder, v, eventType, holder.adapterPosition, data)
        }
    }

    override val lifecycle: Lifecycle
        get() {
            // In owner mode a missing owner falls back to the registry. If both are null, each
            // read builds a new unstored registry in CREATED.
            val ret: Lifecycle? = if (useOwnerLifecycle) {
                lifecycleOwner?.lifecycle ?: run {
                    IllegalStateException("life cycle is null in out life cycle mode ")
                    lifecycleRegistry
                }
            } else {
                lifecycleRegistry
            }
            if (ret == null) {
                LifecycleRegistry(this).also {
                    IllegalStateException()
                    it.currentState = Lifecycle.State.CREATED
                    return it
                }
            }
            return ret
        }

    /**
     * @return
     * - [ViewHolderShowState.SHOW] if [BaseRecyclerViewHolder.contentView] is show in the [recyclerView]
     * - [ViewHolderShowState.PART_SHOW] if [BaseRecyclerViewHolder.contentView] is partially show in the [recyclerView]
     * - [ViewHolderShowState.HIDDEN] if [BaseRecyclerViewHolder.contentView] is not show in the [recyclerView] or int was detached
     */
    @ViewHolderShowState
    @SuppressLint("WrongConstant")
    open fun getShowState(): Int {
        // Any view along the chain that is not visible makes the holder HIDDEN, whatever its
        // position.
        if (!itemView.isShown) {
            return ViewHolderShowState.HIDDEN
        }
        val recyclerView = recyclerView ?: return ViewHolderShowState.HIDDEN
        val manager = recyclerView.layoutManager ?: return ViewHolderShowState.HIDDEN
        // Passing completelyVisible = true makes this true only for a fully visible item. An item
        // overlapping the visible area reports PART_SHOW, otherwise HIDDEN.
        return if (manager.isViewPartiallyVisible(itemView, true, true)) {
            ViewHolderShowState.SHOW
        } else if (manager.getDecoratedRight(itemView) > manager.paddingLeft &&
            manager.getDecoratedLeft(itemView) < manager.width - manager.paddingRight &&
            manager.getDecoratedBottom(itemView) > manager.paddingTop &&
            manager.getDecoratedTop(itemView) < manager.height - manager.paddingBottom
        ) {
            // The decorated bounds overlap the area inside the padding. For example, with width
            // 1080 and no padding, an item at left 1000 and right 1300 gives right > 0 and left <
            // 1080, so PART_SHOW.
            ViewHolderShowState.PART_SHOW
        } else {
            ViewHolderShowState.HIDDEN
        }
    }

    /**
     * detach [contentView] from the [BaseRecyclerViewHolder.itemView]
     */
    internal fun detachAndGetItemView(): View? {
        if (itemView !is FrameLayout) {
            return null
        }
        // If has been obtained and not recycled, return directly
        if (contentView.parent != itemView) {
            // The content has already been taken out and not yet restored, so it is returned as is
            // without saving the params again.
            return contentView
        }
        PLog.d("LIST_LEO", "${javaClass.simpleName} popAndGetItemView in index $adapterPosition")
        savedLayoutParams = contentView.layoutParams
        (itemView as FrameLayout).removeView(contentView)
        // The wrapper is fixed to the content's current pixel size, so the row keeps its space
        // while the content is elsewhere.
        val layoutParams = (itemView as FrameLayout).layoutParams
        layoutParams.width = contentView.width
        layoutParams.height = contentView.height
        // The tag lets code that only holds the lifted content view find its holder again.
        contentView.setTag(R.id.view_holder_tag, this as BaseRecyclerViewHolder)
        return contentView
    }

    internal fun restoreItemView() {
        // Has been restored, return directly
        if (contentView.parent == itemView) {
            return
        }
        PLog.d("LIST_LEO", "${javaClass.simpleName} healingRealItemView in index $adapterPosition")
        contentView.detachFromParent()
        // The wrapper gets back the saved width and height, for example MATCH_PARENT, in place of
        // the fixed pixel size set while the content was lifted out.
        savedLayoutParams?.also { saved ->
            itemView.layoutParams?.apply {
                width = saved.width
                height = saved.height
            }
        }
        (itemView as FrameLayout).addView(contentView, savedLayoutParams)
    }

    fun setRecyclableState(setRecyclable: Boolean) {
        // Calls are skipped when nothing changes because RecyclerView counts
        // setIsRecyclable(false) calls: two false calls would need two true calls before recycling
        // resumes.
        if (isRecyclable == setRecyclable) {
            return
        }
        PLog.d("LIST_LEO", "view holder ${this.javaClass.simpleName} set recycler $setRecyclable")
        setIsRecyclable(setRecyclable)
    }

    // Marks methods such as getShowState that return SHOW (0), PART_SHOW (2) or HIDDEN (4).
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class ViewHolderShowState {

        companion object {
            /**
             * [BaseRecyclerViewHolder.contentView] is shown in the [recyclerView]
             */
            const val SHOW = 0

            /**
             * [BaseRecyclerViewHolder.contentView] is partially show in the [recyclerView]
             */
            const val PART_SHOW = 2

            /**
             * [BaseRecyclerViewHolder.contentView] is not show in the [recyclerView]
             */
            const val HIDDEN = 4
        }
    }
}
