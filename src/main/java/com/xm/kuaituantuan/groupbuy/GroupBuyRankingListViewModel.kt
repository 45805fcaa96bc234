/*
 * Loads a paged ranking list from ActivityApi and writes its rows into an attached ListAdapter.
 * refreshData clears the paging cursor (listId and preRequestId) and fetches the first page of 10.
 * It then shows a share header if the result is null, an empty state if there are no rows, or the
 * rows followed by a load-more or no-more footer. loadMore fetches the next page using the cursor
 * saved from the previous response and numbers ranks after rankedCount. The AtomicBoolean flags
 * keep a refresh and a page load from both writing to the adapter, and adapter calls are skipped
 * until attachAdapter is called.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.data.service.QueryCanIxviLinRankingListReq
import com.valdanor.kuaituantuan.data.service.RankingListTypeItem
import fi.LoadStateItem
import hk.ListAdapter
import app.api2.ActivityApi
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import oi.ServiceLocator
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GroupBuyRankingListViewModel : ViewModel() {

    /**
     * Resolved lazily, so the service lookup happens on the first request rather than at
     * construction.
     */
    private val gpService by lazy {
        ServiceLocator.getInstance().getService(ActivityApi::class.java)
    }

    private var listAdapter: ListAdapter? = null

    @Volatile
    private var preRequestId: String? = null

    @Volatile
    private var listId: String? = null

    /**
     * Sent as rankingListType on every request; a change through updateRankingType only affects
     * the next request.
     */
    private var rankingType = 3

    /**
     * Number of ranking rows already shown, used as the rank offset for the next page: after a
     * first page of 10, the first row of page two gets rank 10 + 0 + 1 = 11.
     */
    @Volatile
    private var rankedCount = 0

    private val isRefreshing: AtomicBoolean = AtomicBoolean(false)

    private val refreshingData = MutableLiveData<Boolean>(false)
    val refreshing: LiveData<Boolean>
        get() = refreshingData

    private val isLoadingMore: AtomicBoolean = AtomicBoolean(false)

    /**
     * Stays false until a refresh returns rows, so loadMore does nothing before then.
     */
    private val hasMoreFlag: AtomicBoolean = AtomicBoolean(false)

    /**
     * The footers are kept as single instances so that removeData can find the exact item added
     * earlier.
     */
    private val loadMoreItem: LoadStateItem =
        LoadStateItem(ResourceUtils.getString(R.string.ktt_pull_up_load_more))
    private val noMoreItem: LoadStateItem =
        LoadStateItem(ResourceUtils.getString(R.string.ktt_no_more_content))

    private fun showEmptyState() {
        listAdapter?.refreshData(
            listOf(
                EmptyItem(
                    message = ResourceUtils.getString(R.string.ktt_ranking_list_empty_tips),
                )
            )
        )
    }

    /**
     * Used when a refresh gets no result; it replaces the whole list with just the header.
     */
    private fun showShareHeader() {
        listAdapter?.refreshData(
            listOf(
                ShareHeaderItem(),
            )
        )
    }

    /**
     * The checks run in order, and the adapter check comes before isLoadingMore is claimed, so an
     * early return here leaves no flag set.
     */
    fun loadMore() {
        Log.i("Ktt.GroupBuyRankingListViewModel", "on load more call ")
        if (!hasMoreFlag.get()) {
            Log.i("Ktt.GroupBuyRankingListViewModel", "on load more call , has no more")
            return
        }
        if (isRefreshing.get()) {
            Log.i("Ktt.GroupBuyRankingListViewModel", "on load more call , is refreshing ")
            return
        }
        if (listAdapter == null) {
            Log.i("Ktt.GroupBuyRankingListViewModel", "on load more call , adapter not attach ")
            return
        }
        // getAndSet claims the flag atomically, so only one page load runs at a time; every return
        // inside the coroutine below resets it.
        if (isLoadingMore.getAndSet(true)) {
            Log.i("Ktt.GroupBuyRankingListViewModel", "on load more call , is loading more ")
            return
        }

        viewModelScope.launch(Dispatchers.Default) {

            // The cursor is copied before the network call, so the compare after the call can tell
            // whether it moved meanwhile.
            val curListId = listId
            if (curListId == null) {
                isLoadingMore.set(false)
                Log.i("Ktt.GroupBuyRankingListViewModel", "on load more call , list id is empty ")
                return@launch
            }

            val curPreRequestId = preRequestId
            if (curPreRequestId == null) {
                Log.i(
                    "Ktt.GroupBuyRankingListViewModel",
                    "on load more call , pre request id is empty "
                )
                isLoadingMore.set(false)
                return@launch
            }

            val result = gpService.queryCanIxviLinRankingList(
                QueryCanIxviLinRankingListReq(
                    pageSize = 10,
                    listId = curListId,
                    previousRequestId = curPreRequestId,
                    rankingListType = rankingType
                )
            ).awaitBody()

            Log.i("Ktt.GroupBuyRankingListViewModel", "on load more call , result $result ")
            if (result == null) {
                isLoadingMore.set(false)
                return@launch
            }

            // A refresh started during this request will replace the list, so this page is
            // dropped.
            if (isRefreshing.get()) {
                isLoadingMore.set(false)
                Log.i(
                    "Ktt.GroupBuyRankingListViewModel",
                    "on load more call , is refreshing abandon result "
                )
                return@launch
            }

            // The paging cursor moved while this page was loading, so the page no longer fits
            if (curListId != listId || curPreRequestId != preRequestId) {
                Log.i(
                    "Ktt.GroupBuyRankingListViewModel",
                    "on load more call , list id change abandon result "
                )

                isLoadingMore.set(false)
                return@launch
            }

            // A missing hasMore counts as true, so another page can still be requested.
            hasMoreFlag.set(result.hasMore ?: true)

            listId = result.listId
            preRequestId = result.requestId

            val data: ArrayList<RankingGroupBuyItem> = ArrayList()
            result.rankingList?.forEachIndexed { index, participantInfo ->
                data.add(
                    RankingGroupBuyItem(
                        activityData = participantInfo,
                        rank = rankedCount + index + 1,
                    )
                )
            }

            if (data.isNotEmpty()) {
                listAdapter?.addData(data)
                rankedCount += data.size
            }
            // Both footers are removed before one is appended, so the footer stays after the newly
            // added rows.
            listAdapter?.removeData(loadMoreItem)
            listAdapter?.removeData(noMoreItem)
            if (hasMoreFlag.get()) {
                listAdapter?.addData(listOf(loadMoreItem))
            } else {
                listAdapter?.addData(listOf(noMoreItem))
            }
            isLoadingMore.set(false)
        }
    }

    /**
     * Returns the Job so the caller can wait for it or cancel it; a failed or null response leaves
     * rankingTypeList unchanged, and an empty list posts null.
     */
    fun queryIxviLinRankingListTypes(): Job = viewModelScope.launch(Dispatchers.IO) {
        val result = gpService.queryRankingListTypes().awaitResponse()

        if (result == null || !result.isSuccessful) {
            return@launch
        }

        val rankingListTypes = result.body()?.rankingListTypes

        if (rankingListTypes == null || rankingListTypes.isEmpty()) {
            rankingTypeList.postValue(null)
        } else {
            rankingTypeList.postValue(rankingListTypes)
        }
    }

    val rankingTypeList = MutableLiveData<List<RankingListTypeItem>?>()

    fun refreshData() {
        // If a refresh is already running, this call returns without doing anything.
        if (isRefreshing.getAndSet(true)) {
            Log.d("Ktt.GroupBuyRankingListViewModel", "start refresh data is refreshing ")
            return
        }
        Log.i("Ktt.GroupBuyRankingListViewModel", "start refresh data")
        refreshingData.postValue(true)
        // With the cursor cleared, the request asks for the first page, and any page load already
        // in flight discards its result at its cursor check.
        preRequestId = null
        listId = null
        hasMoreFlag.set(false)

        // Run on every exit path, so the flag and the observed refreshing state are always cleared
        // together.
        val endRefresh: () -> Unit = {
            isRefreshing.set(false)
            refreshingData.postValue(false)
        }

        viewModelScope.launch(Dispatchers.Default) {
            val result = gpService.queryCanIxviLinRankingList(
                QueryCanIxviLinRankingListReq(
                    pageSize = 10,
                    listId = listId,
                    previousRequestId = preRequestId,
                    rankingListType = rankingType
                )
            ).awaitBody()
            // hasMoreFlag stays false here, so loadMore stays off until a later refresh succeeds.
            if (result == null) {
                showShareHeader()
                endRefresh()
                return@launch
            }

            val data: ArrayList<RankingGroupBuyItem> = ArrayList()
            result.rankingList?.forEachIndexed { index, participantInfo ->
                data.add(
                    RankingGroupBuyItem(
                        activityData = participantInfo,
                        rank = index + 1,
                    )
                )
            }
            // The cursor is left null and hasMoreFlag false, so the empty state has no footer and
            // no paging.
            if (data.isEmpty()) {
                showEmptyState()
                endRefresh()
                return@launch
            }

            hasMoreFlag.set(result.hasMore ?: true)

            listId = result.listId
            preRequestId = result.requestId
            // The rows replace everything shown, so rankedCount restarts at the page size.
            listAdapter?.refreshData(data)
            rankedCount = data.size

            if (hasMoreFlag.get()) {
                listAdapter?.addData(listOf(loadMoreItem))
            } else {
                listAdapter?.addData(listOf(noMoreItem))
            }
            endRefresh()
        }
    }

    /**
     * Holds the adapter for later refreshes and page loads; no data is pushed at attach time.
     */
    fun attachAdapter(listAdapter: ListAdapter) {
        this.listAdapter = listAdapter
    }

    fun updateRankingType(rankingType: Int) {
        this.rankingType = rankingType
    }
}
