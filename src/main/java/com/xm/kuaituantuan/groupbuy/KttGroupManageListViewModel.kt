/*
 * Pages personal-center activity feeds by page number, 20 per page, through GpService.
 * queryRefresh requests page 1 and queryLoadMore requests pageNo + 1. Both send the keyword,
 * dataType and statusFilter, which are set by setKeyword, readArguments and onTypeChanged before
 * the next request. hasMore is true only when a page comes back full. showEmptyState chooses its
 * tip text based on whether a keyword is set.
 */
package com.xm.kuaituantuan.groupbuy

import android.os.Bundle
import android.text.TextUtils
import app.AppContext
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsForPersonalCenterReq
import oi.ServiceLocator
import network.await
import service.GpService
import java.util.concurrent.atomic.AtomicBoolean

internal class KttGroupManageListViewModel : AbsGroupBuyListViewModel<KttActivityInfo>() {
    private var keyword: String? = null

    @Volatile
    private var statusFilter: Int? = null

    /**
     * Stays -1 unless readArguments finds item_data_type in the bundle; a missing bundle or key
     * also gives -1.
     */
    private var dataType = -1
    private var pageNo = 1

    private val hasMore = AtomicBoolean(false)
    override fun hasMore() = hasMore.get()
    override fun resetPaging() {
        hasMore.set(false)
    }

    private val gpService: GpService by lazy { ServiceLocator.getInstance().create(GpService::class.java) }
    override fun onTypeChanged(type: Int?) {
        // Only -1 and 3 are passed on as a status filter
        statusFilter = when (type) {
            -1 -> -1
            3 -> 3
            else -> null
        }
    }

    override suspend fun queryRefresh(): List<KttActivityInfo>? {
        gpService.queryActivityFeedsForPersonalCenter(
            QueryActivityFeedsForPersonalCenterReq(
                1,
                20, keyword,
                dataType,
                false, statusFilter
            )
        )
            .await()?.let { rsp ->
                if (rsp.activity_feeds.isNullOrEmpty()) {
                    // A null or empty feed yields an empty list rather than null, so it differs
                    // from the null returned when await gives no response; pageNo and hasMore are
                    // left untouched.
                    return mutableListOf()
                }
                pageNo = 1
                // A page of 20 items sets hasMore true and a page of 13 sets it false; if the last
                // page holds exactly 20, the next load-more returns an empty page.
                hasMore.set(rsp.activity_feeds?.size == 20)
                return rsp.activity_feeds
            } ?: return null
    }

    override suspend fun queryLoadMore(): List<KttActivityInfo>? {
        // The target page is captured before the request. For example, with pageNo 2 it asks for
        // page 3; if a refresh resets pageNo to 1 meanwhile, 3 no longer equals 1 + 1 and the page
        // is dropped.
        val newPageNo = pageNo + 1
        gpService.queryActivityFeedsForPersonalCenter(
            QueryActivityFeedsForPersonalCenterReq(
                pageNo + 1,
                20, keyword,
                dataType,
                false, statusFilter
            )
        )
            .await()?.let { rsp ->
                if (isRefreshing()) {
                    return null
                }
                // Drop the page if the page number moved while the request was running
                if (newPageNo != pageNo + 1) {
                    return null
                }
                pageNo = newPageNo
                hasMore.set(rsp.activity_feeds?.size == 20)
                return rsp.activity_feeds
            } ?: return null
    }

    override fun readArguments(bundle: Bundle?) {
        dataType = bundle?.getInt("item_data_type", -1) ?: -1
    }

    override fun setKeyword(keywordA: String?) {
        keyword = keywordA
    }

    /**
     * Replaces the adapter contents with one empty item whose text is the no-search-result tip
     * when a keyword is set, and the no-activity tip otherwise.
     */
    override fun showEmptyState() {
        adapter?.refreshData(
            listOf(
                EmptyItem(
                    tipText = AppContext.getContext().getString(if (TextUtils.isEmpty(keyword)) StringRes.NO_ACTIVITY else StringRes.NO_SEARCH_RESULT),
                    tipIcon = DrawableRes.EMPTY_ICON
                )
            )
        )
    }

    companion object
}
