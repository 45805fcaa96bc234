/*
 * Pages a list of activities through ActivityApi, using a cursor made of the listId and requestId
 * returned by each response. queryRefresh asks for the first page without a cursor and stores the
 * new cursor and hasMore. queryLoadMore sends the stored cursor as listId and previousRequestId,
 * and it moves the cursor forward only if no other request changed it in the meantime.
 * readArguments sets the supply owner and setKeyword sets the search text, and both are sent with
 * every request.
 */
package com.xm.kuaituantuan.groupbuy

import android.os.Bundle
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActReq
import java.util.concurrent.atomic.AtomicBoolean
import app.api2.ActivityApi
import app.net.retrofit.awaitBody
import oi.ServiceLocator

class CanIxviLinGroupBuyListViewModel : AbsGroupBuyListViewModel() {

    companion object

    /**
     * Volatile because it is written and read from Dispatchers.Default coroutines and compared
     * again after the network await.
     */
    @Volatile
    private var listId: String? = null

    @Volatile
    private var requestId: String? = null
    /**
     * Sent as the page size in both refresh and load-more requests.
     */
    private var pageSize = 3
    private val hasMoreFlag = AtomicBoolean(false)
    private var searchKeyword: String? = null
    private var supplyOwnerUserNo: String? = null
    override fun hasMore(): Boolean {
        return hasMoreFlag.get()
    }

    /**
     * Clearing hasMore makes loadMore return early until a new first page sets it; the cursor
     * fields are kept.
     */
    override fun resetPaging() {
        hasMoreFlag.set(false)
    }

    override suspend fun queryLoadMore(): List<KttActivityInfo>? {
        // With no cursor, which happens until a refresh returns items, it returns null and the
        // base adds nothing.
        val currentListId = listId ?: return null
        val requestId1 = requestId ?: return null
        val req = CanIxviLinAndHelpSoldActReq(
            pageSize = pageSize,
            keyword = searchKeyword,
            supplyOwnerUid = supplyOwnerUserNo,
            sortType = 10,
            listId = currentListId,
            previousRequestId = requestId1)

        val call = gpService.queryCanIxviLinAndHelpSoldAct(req)

        val resp = call.awaitBody() ?: return null
        // A refresh started during this request, so the page is dropped instead of being appended
        // to the new list.
        if (isRefreshing()) {
            return null
        }
        // Drop the page if the paging cursor changed while the request was running.
        if (currentListId == listId && requestId1 == requestId) {
            listId = resp.listId
            requestId = resp.requestId
            // A missing hasMore counts as false, so the base shows the no-more footer.
            hasMoreFlag.set(resp.hasMore ?: false)
            return resp.activityFeeds
        }
        return null
    }

    private val gpService: ActivityApi by lazy {
        ServiceLocator.getInstance().getService(ActivityApi::class.java)
    }

    override suspend fun queryRefresh(): List<KttActivityInfo>? {

        val req = CanIxviLinAndHelpSoldActReq(
            pageSize = pageSize,
            keyword = searchKeyword,
            supplyOwnerUid = supplyOwnerUserNo,
            sortType = 10)

        val call = gpService.queryCanIxviLinAndHelpSoldAct(req)
        val resp = call.awaitBody() ?: return null

        // Returns a null or empty feed without touching the cursor: the base shows the error state
        // for null and the empty state for an empty list.
        if (resp.activityFeeds.isNullOrEmpty()) {
            return resp.activityFeeds
        }
        listId = resp.listId
        requestId = resp.requestId
        hasMoreFlag.set(resp.hasMore ?: false)

        return resp.activityFeeds
    }


    override fun readArguments(arguments: Bundle?) {
        // Null arguments or a missing key leave the supply owner null in the requests.
        supplyOwnerUserNo = arguments?.getString("requested_supply_owner_user_no")
    }

    override fun setKeyword(keyword: String?) {
        this.searchKeyword = keyword
    }


}
