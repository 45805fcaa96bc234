/*
 * Holds list state behind a RecyclerView adapter: it forwards change events to registered
 * observers, can transform items through a DataOperator on that operator's handler, and weakly
 * caches items by stable id. Results reach callers through runOrQueue, which runs a task at once
 * when no Dispatcher is set. Otherwise it queues the task and drains the queue on the main looper
 * once the dispatcher reports idle. cacheItem reads stableIds when it is called, so the id
 * provider must be set before data is built for items to be cached.
 */
package com.valdanor.kuaituantuan.widget.list

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import java.lang.ref.WeakReference
import java.util.NoSuchElementException
import java.util.concurrent.ConcurrentLinkedQueue
import util.ObserverList

abstract class AbsListDataSet {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Maps a stable id to the last item cached under it; an entry stays after its item is
     * collected until it is removed by id.
     */
    private val weakItems = HashMap<Long, WeakReference<Any>>()

    private var dispatcher: Dispatcher? = null
    private var operator: DataOperator? = null
    private val observers = ObserverList<RecyclerView.AdapterDataObserver>()

    private var idProvider: StableIdProvider? = null

    /**
     * Mirrors whether a dispatcher is set; runOrQueue and drainPendingTasks only defer work while
     * this is true.
     */
    private var attached = false

    // Tasks held back until the dispatcher reports idle
    private val pendingTasks: ConcurrentLinkedQueue<() -> Unit> = ConcurrentLinkedQueue<() -> Unit>()

    private var asyncBuild = false
    var stableIds = false
        private set

    abstract fun getItemCount(): Int

    /**
     * scheduleDrain posts this same instance each time, so removeCallbacks can drop an earlier
     * pending post and at most one drain waits on the main looper.
     */
    private val drainTask = Runnable {
        drainPendingTasks(this)
    }

    // Runs all queued tasks, or reschedules itself while the dispatcher is busy
    private fun drainPendingTasks(set: AbsListDataSet) {
        if (set.pendingTasks.size == 0) return

        // While the dispatcher is busy, the whole queue waits and the drain reposts itself,
        // polling until the dispatcher is idle.
        if (attached) {
            val idle = dispatcher?.isIdle() ?: true
            if (!idle) {
                scheduleDrain()
                return
            }
        }

        try {
            var task: (() -> Unit)?
            do {
                task = set.pendingTasks.poll()
                task?.invoke()
            } while (task != null)
        } catch (e: NoSuchElementException) {
            PLog.e("linked list lmpl ${Build.VERSION.SDK_INT}", e)
        }
    }

    fun setDispatcher(e: Dispatcher?) {
        attached = e != null
        dispatcher = e
    }

    interface Dispatcher {
        fun getHandler(): Handler

        fun isIdle(): Boolean
    }

    fun setOperator(f: DataOperator?) {
        asyncBuild = f != null
        operator = f
    }

    interface DataOperator {
        fun prepare(data: Any): Any?
        fun wrap(origin: Any, wrapper: Any): Any
        fun unwrap(wrapped: Any): Any?
        fun areItemsSame(origin: Any, wrapper: Any): Boolean

        fun getHandler(): Handler
    }

    fun scheduleDrain() {
        val activeDispatcher = dispatcher ?: return
        activeDispatcher.getHandler()
        mainHandler.removeCallbacks(drainTask)
        mainHandler.post(drainTask)
    }

    fun setIdProvider(h: StableIdProvider?) {
        // The provider is asked only here, so a later change in its hasStableIds answer is not
        // seen until it is set again.
        stableIds = h?.hasStableIds() ?: false
        idProvider = h
    }

    fun getStableId(item: Any): Long {
        val provider = idProvider
        return if (stableIds && provider != null) {
            provider.getId(item)
        } else {
            RecyclerView.NO_ID
        }
    }

    fun wrapItem(originNew: Any?, wrapper: Any): Any? {
        // Without an operator the item passes through unchanged; with one, a null item yields null
        // and wrap is not called.
        val dataOperator = operator ?: return originNew
        return dataOperator.wrap(originNew ?: return null, wrapper)
    }

    fun unwrapItem(wrapped: Any): Any {
        val dataOperator = operator
        return dataOperator?.unwrap(wrapped) ?: wrapped
    }

    fun isSameItem(origin: Any?, wrapper: Any): Boolean {
        // Without an operator items compare by equals; with one, a null origin never matches.
        val dataOperator = operator ?: return origin == wrapper
        return dataOperator.areItemsSame(origin ?: return false, wrapper)
    }

    fun notifyChanged() {
        observers.dispatch { it.onChanged() }
    }

    fun notifyItemRangeChanged(positionStart: Int, count: Int) {
        observers.dispatch { it.onItemRangeChanged(positionStart, count) }
    }

    fun notifyItemRangeInserted(positionStart: Int, count: Int) {
        observers.dispatch { it.onItemRangeInserted(positionStart, count) }
    }

    fun notifyItemRangeRemoved(positionStart: Int, count: Int) {
        observers.dispatch { it.onItemRangeRemoved(positionStart, count) }
        // Rows from positionStart to the end are also marked changed so they rebind; with
        // getItemCount() at 10 and positionStart 3, positions 3 to 9 (count 7) are reported.
        notifyItemRangeChanged(positionStart, getItemCount() - positionStart)
    }

    fun registerObserver(observer: RecyclerView.AdapterDataObserver) {
        observers.registerObserver(observer)
    }

    fun buildOperatorData(data: List<Any>, opt: (List<Any>) -> Unit) {
        val dataOperator = operator
        // With an operator, prepare runs for each item on the operator's handler and null results
        // are dropped. Otherwise items are cached and copied unchanged. In both paths the list
        // reaches opt through runOrQueue.
        if (asyncBuild && dataOperator != null) {
            dataOperator.getHandler().post(
                    buildOperatorDataWork(data, this, dataOperator, opt)
            )
        } else {
            runOrQueue {
                val rst = ArrayList<Any>()
                data.forEach {
                    cacheItem(it)
                    rst.add(it)
                }
                opt(rst)
            }
        }
    }

    private fun buildOperatorDataWork(data: List<Any>,
                                      set: AbsListDataSet,
                                      dataOperator: DataOperator,
                                      resultCallback: (List<Any>) -> Unit)
            : Runnable {

        return Runnable {
            val list = ArrayList<Any>()
            data.forEach {
                val operated = dataOperator.prepare(it)

                if (operated != null) {
                    set.cacheItem(operated)
                }
                operated?.let { list.add(it) }
            }

            set.runOrQueue {
                resultCallback.invoke(list)
            }
        }
    }

    fun getItemById(id: Long): Any? {
        // Lookup is one-shot: the entry is removed, so a second call with the same id returns
        // null, as does a call for an item already collected.
        return weakItems.remove(id)?.get()
    }

    fun removeItemsById(ids: List<Long>) {
        ids.forEach { weakItems.remove(it) }
    }

    fun runOnMainThread(task: () -> Unit) {
        val dataOperator = operator
        if (dataOperator == null) {
            task()
        } else {
            dataOperator.getHandler().post(task)
        }
    }

    fun runOrQueue(task: () -> Unit) {
        val handler = dispatcher
        // Without a dispatcher the task runs synchronously on the caller's thread; otherwise it is
        // queued and run from the main looper once the dispatcher is idle.
        if (!attached || handler == null) {
            task()
        } else {
            pendingTasks.add(task)
            scheduleDrain()
        }
    }

    fun post2(task: () -> Unit) {
        runOrQueue(task)
    }

    // weak reference
    fun cacheItem(operated: Any): Any? {
        val idProvider = idProvider
        // Nothing is cached unless the id provider reported stable ids.
        if (!stableIds) {
            return null
        }


        // 缓存数据
        var exists: Any? = null
        if (idProvider != null) {
            val id = idProvider.getId(operated)
            // Returns the item cached earlier under the same id if it is still reachable, else
            // null; the new item replaces it.
            exists = weakItems.put(id, WeakReference(operated))?.get()
        }

        return exists
    }
}
