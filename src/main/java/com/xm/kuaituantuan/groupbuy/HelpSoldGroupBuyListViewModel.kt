/*
 * Pages through activities from ActivityApi, ten per request, using a cursor made of listId and
 * requestId that each response returns. queryRefresh sends the sort type, keyword and supplier
 * number, and stores the cursor and hasMore only when the feed is non-empty. queryLoadMore sends
 * the stored cursor back and keeps the reply only if no refresh is running and the cursor is still
 * the one it sent. readArguments and setKeyword set the filters used by the next request.
 */
package com.xm.kuaituantuan.groupbuy

import android.os.Bundle
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActReq
import app.api2.ActivityApi
import app.net.retrofit.awaitBody
import oi.ServiceLocator
import java.util.concurrent.atomic.AtomicBoolean

internal class HelpSoldGroupBuyListViewModel : AbsGroupBuyListViewModel() {
    @Volatile
    private var listId: String? = null

    @Volatile
    private var requestId: String? = null

    private var keyword: String? = null
    private var supplyOwnerUserNo: String? = null

    /**
     * Starts at 3, but readArguments overwrites it with the bundle value, or 0 when the bundle or
     * key is missing.
     */
    private var sortType: Int = 3

    private val hasMore = AtomicBoolean(false)
    override fun hasMore() = hasMore.get()
    override fun resetPaging() {
        hasMore.set(false)
    }

    private val gpService: ActivityApi by lazy { ServiceLocator.getInstance().getService(ActivityApi::class.java) }

    override suspend fun queryRefresh(): List<KttActivityInfo>? {
        gpService.queryCanIxviLinAndHelpSoldAct(
            CanIxviLinAndHelpSoldActReq(
                sortType, keyword, supplyOwnerUserNo, 10
            )
        )
            .awaitBody()?.let { rsp ->
                if (rsp.activityFeeds.isNullOrEmpty()) {
                    // A null or empty feed is passed through, and the cursor and hasMore keep
                    // their previous values.
                    return rsp.activityFeeds
                }
                listId = rsp.listId
                requestId = rsp.requestId
                hasMore.set(rsp.hasMore ?: false)
                return rsp.activityFeeds
            } ?: return null
    }

    override suspend fun queryLoadMore(): List<KttActivityInfo>? {
        // Load-more needs both cursor parts from an earlier non-empty refresh; without either one
        // it returns null and sends no request.
        val call = listId?:return null
        val rc = requestId ?:return null
        gpService.queryCanIxviLinAndHelpSoldAct(
            CanIxviLinAndHelpSoldActReq(
                sortType, keyword, supplyOwnerUserNo, 10, call, rc
            )
        )
            .awaitBody()?.let { rsp ->
                if (isRefreshing()) {
                    // A refresh in progress takes priority, so this page is discarded rather than
                    // appended to the new list.
                    return null
                }
                // Drop the page if the cursor changed while the request was running
                if (call == listId && rc == requestId) {
                    listId = rsp.listId
                    requestId = rsp.requestId
                    hasMore.set(rsp.hasMore ?: false)
                    return rsp.activityFeeds
                } else {
                    return null
                }

            } ?: return null
    }

    override fun readArguments(bundle: Bundle?) {
        sortType = bundle?.getInt("item_sort_type", 0)
            ?: 0
        supplyOwnerUserNo = bundle?.getString("requested_supply_owner_user_no")
    }

    override fun setKeyword(keywordA: String?) {
        keyword = keywordA
    }

    companion object
}
