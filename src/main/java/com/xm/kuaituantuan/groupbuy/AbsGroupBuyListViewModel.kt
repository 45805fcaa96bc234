/*
 * Drives a paged list adapter: refresh replaces the adapter's content with the first page, or with
 * one empty or error item, and loadMore appends later pages. After each page a single footer item,
 * loading or no-more, is placed last to mirror hasMore. Subclasses supply the queries, the paging
 * reset and hasMore. Two atomic flags keep one refresh and one load-more at a time, and loadMore
 * gives way while a refresh runs. loadMore does nothing until setAdapter is called.
 */
package com.xm.kuaituantuan.groupbuy

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appcontext.AppContext
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import fi.LoadStateItem
import hk.ListAdapter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class AbsGroupBuyListViewModel : ViewModel() {

    /**
     * Null until setAdapter; every later adapter call is null-safe, so results that arrive earlier
     * are dropped.
     */
    private var adapter: ListAdapter? = null
    /**
     * Claimed by getAndSet in refresh and cleared on each exit path of the refresh coroutine.
     */
    private val refreshingFlag = AtomicBoolean(false)
    /**
     * Mirrors refreshingFlag for observers; it is updated with postValue because refresh also
     * changes it from a Dispatchers.Default coroutine.
     */
    private val refreshingState = MutableLiveData(false)
    private val loadingMoreFlag = AtomicBoolean(false)
    /**
     * The same two footer instances are added and later passed to removeData, so only one footer
     * stays in the list.
     */
    private val loadingItem = LoadStateItem(ResourceUtils.getString(StringRes.loading_more_tip))
    private val noMoreItem = LoadStateItem(ResourceUtils.getString(StringRes.no_more_data_tip))
    /**
     * Picks the empty-state message in showEmptyState: null or empty gives the list tip, any other
     * text gives the search tip.
     */
    private var keyword: String? = null

    companion object

    fun isRefreshing(): Boolean = refreshingFlag.get()

    fun getRefreshingState():LiveData<Boolean> = refreshingState

    open fun onTypeChanged(type: Int?) {

    }

    /**
     * Returns early if there is no next page, a refresh is running, no adapter is set, or another
     * load-more holds the flag.
     */
    fun loadMore() {
        val next = hasMore()
        if (!next) {
            return
        }
        val refreshing = isRefreshing()
        if (refreshing) {
            return
        }
        adapter ?: return
        if (loadingMoreFlag.getAndSet(true)) {
            return
        }
        viewModelScope.launch(context = Dispatchers.Default) {
            val activityInfoList = queryLoadMore()
            "on load more call , result $activityInfoList "
            // A null page, such as a missing cursor or a stale response, frees the flag and leaves
            // the list and its footer unchanged.
            activityInfoList ?: return@launch loadingMoreFlag.set(false)
            val mapNotNull = activityInfoList.map {
                ActivityData(
                    data = it
                )
            }
            adapter?.addData(mapNotNull)
            // The page is appended first, then the old footer is removed and a new one is added,
            // so the footer ends up last.
            adapter?.let {
                it.removeData(loadingItem)
                it.removeData(noMoreItem)
            }
            // Read after queryLoadMore because subclasses update hasMore from the response.
            val newHasMore = hasMore()
            if (newHasMore) {
                adapter?.addData(listOf(loadingItem))
            } else {
                adapter?.addData(listOf(noMoreItem))
            }
            loadingMoreFlag.set(false)
        }
    }

    fun refresh() {
        if (refreshingFlag.getAndSet(true)) {
            return
        }
        refreshingState.postValue(true)
        // Reset before the query, so a subclass can make hasMore false and block footer decisions
        // until the first page arrives.
        resetPaging()

        viewModelScope.launch(context = Dispatchers.Default) {
            val requestResult = queryRefresh()
            // Null means the query failed: the error item replaces the list and both refreshing
            // markers are cleared.
            requestResult ?: run {
                showErrorState()
                refreshingFlag.set(false)
                refreshingState.postValue(false)
                return@launch
            }
            val activityInfoList = requestResult.map {
                ActivityData(
                    data = it
                )
            }

            // An empty first page shows the empty item with no footer.
            if (activityInfoList.isEmpty()) {
                showEmptyState()
                refreshingFlag.set(false)
                refreshingState.postValue(false)
                return@launch
            }

            // refreshData replaces the whole list, old footer included, before the new footer is
            // appended.
            adapter?.refreshData(activityInfoList)
            val newHasMore = hasMore()
            if (newHasMore) {
                adapter?.addData(listOf(loadingItem))
            } else {
                adapter?.addData(listOf(noMoreItem))
            }
            refreshingFlag.set(false)
            refreshingState.postValue(false)
        }
    }

    protected abstract fun resetPaging()

    protected abstract suspend fun queryLoadMore(): List<KttActivityInfo>?

    protected abstract suspend fun queryRefresh(): List<KttActivityInfo>?

    abstract fun hasMore(): Boolean

    /**
     * On error the list becomes a single ShareHeaderItem.
     */
    protected open fun showErrorState() {
        adapter?.refreshData(listOf(ShareHeaderItem()))
    }

    /**
     * Example: keyword "" or null gives empty_list_tip, and "tea" gives empty_search_tip.
     */
    protected open fun showEmptyState() {
        val tipResId =
            if (TextUtils.isEmpty(keyword)) StringRes.empty_list_tip else StringRes.empty_search_tip
        adapter?.refreshData(listOf(EmptyItem(message = AppContext.getContext().getString(tipResId))))
    }

    abstract fun setKeyword(keyword: String?)

    abstract fun readArguments(arguments: Bundle?)

    fun getAdapter(): ListAdapter? {
        return adapter
    }

    fun setAdapter(listAdapter: ListAdapter) {
        this.adapter = listAdapter
    }
}
