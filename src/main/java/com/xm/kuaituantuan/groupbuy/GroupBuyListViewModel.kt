/*
 * Loads a paged feed from the GpService canIxviLin query into an attached ListAdapter, turning
 * each feed into an ActivityData or a CombinationFeedItem and ending the list with a loading or
 * no-more footer. refreshData resets the paging ids and replaces the list, while loadMore
 * continues from the listId and preRequestId of the last applied response. Responses preloaded by
 * KttActDataPreloadHelper reach onChanged and fill the list only while no server page has set
 * those ids. The atomic flags keep refreshes and page loads from overlapping, and sourceId,
 * filterCode and pageType are read at each request, so they should be set before refreshData.
 */
package com.xm.kuaituantuan.groupbuy

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xm.kuaituantuan.groupbuy.utils.KttActDataPreloadHelper
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActReq
import com.valdanor.kuaituantuan.data.service.KttStarActivitySubTabListResp
import com.valdanor.kuaituantuan.data.service.QueryIxviLinFeedsListResp
import fi.LoadStateItem
import hk.AdapterBase
import hk.ListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import appcontext.AppContext
import oi.CallAwait
import oi.ServiceLocator
import wg.GpService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements Observer so that the preload helper's LiveData can deliver cached responses to
 * onChanged.
 */
class GroupBuyListViewModel : ViewModel(),
    Observer<QueryIxviLinFeedsListResp> {

    companion object {
        private const val TAG = "GroupBuyListViewModel"
        private const val PAGE_SIZE = 10
    }

    /**
     * refreshing and loadingMore are claimed with getAndSet, so at most one refresh and one page
     * load run at a time; hasMore gates loadMore and starts false, so nothing pages before a
     * refresh or a cache hit sets it.
     */
    private val refreshing = AtomicBoolean(false)
    private val loadingMore = AtomicBoolean(false)
    private val hasMore = AtomicBoolean(false)

    /**
     * Each footer is a single instance reused for the life of the view model, which lets loadMore
     * remove the current footer by reference before appending the next one.
     */
    private val loadingItem = LoadStateItem(ResourceUtils.getString(R.string.load_more_loading))
    private val noMoreItem = LoadStateItem(
        AppContext.get().getString(R.string.load_more_no_more)
    )

    /**
     * Null listId and preRequestId mean no server page is current; loadMore needs both, and
     * onChanged applies a cache only while both are empty.
     */
    @Volatile
    private var listId: String? = null
    @Volatile
    private var preRequestId: String? = null

    /**
     * Null while detached; every adapter call below is null-safe, so results that arrive with no
     * adapter are dropped.
     */
    private var adapter: ListAdapter? = null

    private val refreshingState = MutableLiveData(false)
    private var sourceId: String? = null
    private var filterCode: Long? = null

    /**
     * Sent as pageType in every canIxviLin request.
     */
    private var pageType: Int = 3

    private var preloadHelper: KttActDataPreloadHelper? = null

    val keyword: MutableLiveData<String?> = MutableLiveData()

    /**
     * Tracks the combination feeds currently mapped so refreshUnfinishedItems can find them; it is
     * cleared on refresh and on cache, and appended to by loadMore.
     */
    private var combinationItems = mutableListOf<CombinationFeedItem>()

    fun setSourceId(sourceId: String?) {
        this.sourceId = sourceId
    }

    fun setFilterCode(code: Long?) {
        this.filterCode = code
    }

    fun setPageType(pageType: Int) {
        this.pageType = pageType
    }

    fun getRequestId(): String? {
        return preRequestId
    }

    /**
     * Starts observing the preload LiveData only if attachCacheHelper has already created the
     * helper.
     */
    fun attachAdapter(listAdapter: ListAdapter) {
        this.adapter = listAdapter
        preloadHelper?.liveData?.observeForever(this)
    }

    fun detachAdapter(it: AdapterBase) {
        this.adapter = null
        preloadHelper?.liveData?.removeObserver(this)
    }

    private val emptyState = MutableLiveData<Boolean?>(null)
    val refreshingLiveData: LiveData<Boolean>
        get() = refreshingState

    fun getEmptyState(): MutableLiveData<Boolean?> {
        return emptyState
    }

    fun setEmptyState(empty: Boolean) {
        emptyState.postValue(empty)
    }

    /**
     * Replaces the whole list with a single ShareHeaderItem, which also removes any footer.
     */
    fun refreshEmptyView() {
        adapter?.refreshData(listOf(ShareHeaderItem()))
    }

    fun refreshData() {
        // getAndSet claims the flag, so a second call while one refresh is running returns at
        // once.
        if (refreshing.getAndSet(true)) {
            Log.d(TAG, "start refresh data is refreshing ")
            return
        }

        Log.i(TAG, "type:${pageType}, start refresh data")
        refreshingState.postValue(true)

        // Clearing the ids and hasMore blocks new loadMore calls, makes a loadMore already waiting
        // on the network discard its result at the id check, and lets a cache delivered meanwhile
        // be shown.
        preRequestId = null
        listId = null
        hasMore.set(false)


        viewModelScope.launch(Dispatchers.Main) {
            fun endRefresh() {
                refreshing.set(false)
                refreshingState.postValue(false)
            }
            // The refresh request carries no keyword, so the stored keyword is cleared to keep
            // later pages consistent with it.
            keyword.postValue(null)
            val rsp = CallAwait.await(
                gpService.queryCanIxviLin(
                    CanIxviLinAndHelpSoldActReq(
                        pageType = pageType,
                        sourceId = sourceId,
                        pageSize = PAGE_SIZE,
                        filterCode = filterCode
                    )
                )
            )
            Log.i(TAG, "${hashCode()} on refresh result : ${rsp != null}")
            // A null response leaves hasMore false and the ids null, so the header-only list
            // cannot page further.
            if (rsp == null) {
                refreshEmptyView()
                endRefresh()
                return@launch
            }
            // Feeds with an activity become ActivityData; otherwise only those with a combination
            // are kept, and feeds with neither are skipped.
            val dataList = ArrayList<Any>().apply {
                combinationItems.clear()
                rsp.feedsList?.forEach { item ->
                    val act = item.activity
                    if (act != null) {
                        add(
                            ActivityData(
                                act = act,
                                shared = true,
                                isStar = isStarActivity(act)
                            )
                        )
                    } else {
                        item.combination?.let {
                            val combinationFeedItem = CombinationFeedItem(
                                it,
                                item.feedsSubTypeCode,
                                item.feedSn
                            )
                            combinationItems.add(combinationFeedItem)
                            add(combinationFeedItem)
                        }
                    }
                }
            }
            // An empty mapped list shows the empty state and keeps the ids null, so loadMore stays
            // disabled.
            if (dataList.isEmpty()) {
                setEmptyState(true)
                endRefresh()
                return@launch
            }
            setEmptyState(false)
            // A missing hasMore counts as true, so the loading footer is shown and the next
            // loadMore asks the server.
            hasMore.set(rsp.hasMore ?: true)
            listId = rsp.listId
            preRequestId = rsp.requestId
            adapter?.refreshData(dataList)
            if (hasMore.get()) {
                adapter?.addItems(listOf(loadingItem))
            } else {
                adapter?.addItems(listOf(noMoreItem))
            }

            Log.i(TAG, "${hashCode()} feed rsp to cache $preloadHelper")
            // Stores the fresh first page through the preload helper after the list has been
            // filled.
            preloadHelper?.saveCache(rsp)
            endRefresh()
        }
    }

    fun loadMore() {
        Log.i(TAG, "on load more call ")
        // Checks run cheapest first, and loadingMore is claimed last, so an early return never
        // leaves it set.
        if (!hasMore.get()) {
            Log.i(TAG, "on load more call , has no more")
            return
        }
        if (refreshing.get()) {
            Log.i(TAG, "on load more call , is refreshing ")
            return
        }
        if (adapter == null) {
            Log.i(TAG, "on load more call , adapter not attach ")
            return
        }
        if (loadingMore.getAndSet(true)) {
            Log.i(TAG, "on load more call , is loading more ")
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            // The ids are read into locals so the result can later be compared with the current
            // ids to detect a refresh that ran during the request.
            val id = listId
            if (id == null) {
                loadingMore.set(false)
                Log.i(TAG, "on load more call , list id is empty ")
                return@launch
            }
            val preId = preRequestId
            if (preId == null) {
                Log.i(TAG, "on load more call , pre request id is empty ")
                loadingMore.set(false)
                return@launch
            }
            // The keyword is sent only when non-empty; an empty string becomes null.
            val ret = CallAwait.await(
                gpService.queryCanIxviLin(
                    CanIxviLinAndHelpSoldActReq(
                        pageType = pageType,
                        sourceId = sourceId,
                        listId = id,
                        pageSize = PAGE_SIZE,
                        preRequestId = preId,
                        filterCode = filterCode,
                        keyword = if (TextUtils.isEmpty(keyword.value)) null else keyword.value
                    )
                )
            )
            Log.i(TAG, "on load more call , result $ret ")
            // On a failed request the footer stays and hasMore is unchanged, so a later call
            // retries the same page.
            if (ret == null) {
                loadingMore.set(false)
                return@launch
            }
            // A refresh that has started since this request owns the list, so this page is
            // dropped.
            if (refreshing.get()) {
                loadingMore.set(false)
                Log.i(TAG, "on load more call , is refreshing abandon result ")
                return@launch
            }
            // If a refresh finished during the request, the ids no longer match the snapshot; for
            // example snapshot "a" against a current "b" discards this page.
            if (id != listId || preId != preRequestId) {
                Log.i(TAG, "on load more call , list id change abandon result ")
                loadingMore.set(false)
                return@launch
            }
            // A missing hasMore counts as true, as in refreshData.
            hasMore.set(ret.hasMore ?: true)
            listId = ret.listId
            preRequestId = ret.requestId
            val dataList = ArrayList<Any>()
            ret.feedsList.orEmpty().forEach { item ->
                val act = item.activity
                if (act != null) {
                    dataList.add(
                        ActivityData(
                            act = act,
                            shared = true,
                            isStar = isStarActivity(act)
                        )
                    )
                } else {
                    item.combination?.let {
                        val combinationFeedItem = CombinationFeedItem(
                            it,
                            item.feedsSubTypeCode,
                            item.feedSn
                        )
                        combinationItems.add(combinationFeedItem)
                        dataList.add(combinationFeedItem)
                    }
                }
            }
            if (dataList.isNotEmpty()) {
                adapter?.addItems(dataList)
            }
            // drop the old footer before appending the one matching the new state
            adapter?.removeItem(loadingItem)
            adapter?.removeItem(noMoreItem)
            // The footer is re-added after the new rows, so it always stays last.
            if (hasMore.get()) {
                adapter?.addItems(listOf(loadingItem))
            } else {
                adapter?.addItems(listOf(noMoreItem))
            }
            loadingMore.set(false)
        }
    }

    /**
     * Any non-null filterCode marks every activity as star; otherwise the activity's own isStar
     * tag decides.
     */
    private fun isStarActivity(act: KttActivityInfo?): Boolean {
        return filterCode != null || act?.activityTagVo?.isStar == true
    }

    /**
     * Takes the shared helper instance and observes its LiveData forever; onCleared removes the
     * observer.
     */
    fun attachCacheHelper() {
        preloadHelper = KttActDataPreloadHelper.getInstance()
        preloadHelper?.liveData?.observeForever(this)
        Log.d(TAG, "${hashCode()} view model attach cache helper")
    }

    // Shows the preloaded feeds only while no page has been loaded from the server yet.
    override fun onChanged(cache: QueryIxviLinFeedsListResp?) {
        Log.i(TAG, "on feeds cache $cache")
        if (cache == null) {
            return
        }
        // A cache with no feeds never touches the list.
        if (cache.feedsList.isNullOrEmpty()) {
            return
        }
        val dataList = ArrayList<Any>()
        combinationItems.clear()
        cache.feedsList.orEmpty().forEach { item ->
            val act = item.activity
            if (act != null) {
                dataList.add(
                    ActivityData(
                        act, shared = true,
                        isStar = isStarActivity(act)
                    )
                )
            } else {
                item.combination?.let {
                    val combinationFeedItem = CombinationFeedItem(
                        it,
                        item.feedsSubTypeCode,
                        item.feedSn
                    )
                    combinationItems.add(combinationFeedItem)
                    dataList.add(combinationFeedItem)
                }
            }
        }

        if (dataList.isEmpty()) {
            return
        }
        // A server page is already current, so the cached data is not shown over it.
        if (!listId.isNullOrEmpty()) {
            return
        }
        if (!preRequestId.isNullOrEmpty()) {
            return
        }
        keyword.postValue(null)
        adapter?.refreshData(dataList)
        Log.i(TAG, "adapter ${adapter?.hashCode()} on refresh from cache $cache")
        // Cached ids are adopted only when listId, requestId and hasMore are all present;
        // otherwise the cache is shown but cannot page.
        if (cache.listId.isNullOrEmpty()) {
            return
        }
        if (cache.requestId.isNullOrEmpty()) {
            return
        }
        val more = cache.hasMore ?: return
        // compareAndSet succeeds only while hasMore is false, and stores the cache's value; with a
        // cache hasMore of true, hasMore becomes true and the ids are adopted, so loadMore
        // continues from the cached page.
        if (hasMore.compareAndSet(false, more)) {
            listId = cache.listId
            preRequestId = cache.requestId
            Log.i(TAG, "set cache id ")
        }
    }

    /**
     * Removes the forever observer, which would otherwise keep this view model referenced by the
     * shared helper's LiveData.
     */
    override fun onCleared() {
        super.onCleared()
        preloadHelper?.liveData?.removeObserver(this)
    }

    /**
     * Removes unfinished combination items from the adapter but keeps them in combinationItems, so
     * later calls try to remove them again.
     */
    fun refreshUnfinishedItems() {
        combinationItems.forEach { item ->
            if (!item.isFinished) {
                adapter?.removeItem(item)
            }
        }
    }

    /**
     * Resolved on first use from the service locator.
     */
    private val gpService: GpService by lazy {
        ServiceLocator.getInstance().getService(GpService::class.java)
    }

    val subTabListLiveData: MutableLiveData<KttStarActivitySubTabListResp> = MutableLiveData()

    /**
     * Runs on the IO dispatcher and posts whatever await returns, including null, so observers
     * must handle a null value.
     */
    fun queryStarActivitySubTabList(): Job = viewModelScope.launch(Dispatchers.IO) {

        subTabListLiveData.postValue(CallAwait.await(gpService.querySubTabList()))

    }
}
