/*
 * Keeps a paged list of saved web pages in LiveData. loadMore and refresh fetch pages of
 * PULL_COUNT items on the IO dispatcher, chained by the server's pull id. addItem, delItem and
 * modifyItem send an edit first and change the list only if that call does not throw.
 */
package com.valdanor.kuaituantuan.web_ant

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import com.valdanor.kuaituantuan.common.exception.HttpBusinessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class WebCollectionListViewModel : ViewModel() {

    companion object {
        /**
         * Page size requested each time; a shorter page ends paging.
         */
        private const val PULL_COUNT: Int = 20
    }

    private val service by lazy {
        RetrofitManager.instance.createService(WebPageApi::class.java)
    }

    val pageItems = MutableLiveData<List<WebPageItem>>()
    val emptyState = MutableLiveData<Boolean>()

    private var loading = false
    /**
     * Cursor from the last page received, sent with the next request.
     */
    private var lastPullId = 0L
    val hasMoreState = MutableLiveData<Boolean>()
    private var hasMore = true

    suspend fun addItem(item: WebPageItemEdit) {
        // Skips the request entirely if an item with the same URL is already loaded.
        pageItems.value?.let {
            for (each in it) {
                if (each.pageUrl == item.pageUrl) {
                    return
                }
            }
        }
        modifyPageItem(item)
        reset()
    }

    suspend fun delItem(item: WebPageItem) {
        // The server call comes first; if it throws, the item stays in the list.
        modifyPageItem(WebPageItemEdit(item.pageId, null, null, 2))
        val list = pageItems.value?.toMutableList() ?: mutableListOf()
        list.remove(item)
        pageItems.value = list
    }

    suspend fun modifyItem(now: WebPageItem, item: WebPageItemEdit) {
        modifyPageItem(item)
        // The casts throw unless the edit carries both a name and a URL.
        now.pageName = item.pageName as String
        now.pageUrl = item.pageUrl as String
        // Re-emit the same list so observers pick up the edited item
        pageItems.value = pageItems.value
    }

    fun reset() {
        // Keeps the loaded list and lastPullId, so loadMore continues from the current cursor.
        hasMore = true
        hasMoreState.value = true
        loadMore()
    }

    fun loadMore() : Job {
        return viewModelScope.launch {
            // Stops a second fetch while one is in flight.
            if (loading || !hasMore) {
                return@launch
            }
            loading = true
            val list = pageItems.value?.toMutableList() ?: mutableListOf()
            loadWebPageItems(lastPullId)?.let {
                lastPullId = it.pullId
                // For example, 20 items keep paging on and 13 end it; a null result changes
                // nothing.
                hasMore = it.list.size >= PULL_COUNT
                hasMoreState.value = hasMore
                list.addAll(it.list)
                pageItems.value = list
            }
            loading = false
        }
    }

    private suspend fun loadWebPageItems(pullId: Long) : WebPageResult? {
        return withContext(Dispatchers.IO) {
            service.queryPages(PullRequest(pullId, PULL_COUNT)).awaitBody()
        }
    }

    private suspend fun modifyPageItem(item: WebPageItemEdit) {
        withContext(Dispatchers.IO) {
            service.editPage(item).awaitResponse().apply {
                // Null or non-2xx responses throw HttpException; a body with isSuccess false
                // throws HttpBusinessException; a null body passes.
                if (this == null || !isSuccessful) {
                    throw HttpException(this)
                }
                body()?.apply {
                    if (!isSuccess) {
                        throw HttpBusinessException(this)
                    }
                }
            }
        }
    }

    fun refresh() : Job {
        return viewModelScope.launch {
            // Replaces the list with the first page regardless of the loading flag; a null result
            // sets emptyState instead.
            loadWebPageItems(0L)?.let {
                lastPullId = it.pullId
                hasMore = it.list.size >= PULL_COUNT
                hasMoreState.value = hasMore
                pageItems.value = it.list
            } ?: run {
                emptyState.value = true
            }
        }
    }
}
