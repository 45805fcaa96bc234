/*
 * Pages through activity feeds for the logged-in user, optionally filtered by keyword, twenty
 * items per request. Each loadData call sends the current page number and moves to the next page
 * only when a full page comes back. reset cancels any running call and returns to page one, so the
 * next load starts over.
 */
package com.valdanor.ktt.ktt

import android.text.TextUtils
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class KttActivityController {

    var keyword: String? = null
    /**
     * Stops overlapping requests: a second loadData while this is set returns an empty list
     * without sending anything.
     */
    private var loading: AtomicBoolean = AtomicBoolean(false)
    private var page = 1
    private var hasMore: Boolean = true
    private var call: retrofit2.Call<ActivityFeedsResponse>? = null

    companion object {
        private const val TAG = "KTT_ACTIVITY_INFO"
        private const val LOAD_COUNT = 20
    }

    private val actInfoService: KttApi by lazy {
        RetrofitManager.getInstance().createService(KttApi::class.java)
    }

    /**
     * Returns null when no user number is set, and an empty list while a request is running or
     * after the last page; otherwise it returns the response's feeds, which may be null.
     */
    suspend fun loadData(): List<KttActivityInfo>? {
        if (TextUtils.isEmpty(LoginSession.getKttUserNo())) {
            return null
        }
        if (!hasMore) {
            PLog.d(TAG, "load data has no more")
            return ArrayList()
        }
        if (loading.get()) {
            PLog.d(TAG, "load data is loading ")
            return ArrayList()
        }

        loading.set(true)

        val currentPage = page
        val newReq = ActivityQueryRequest(
            queryType = 1,
            pageNumber = currentPage,
            keyword = keyword,
            pageSize = LOAD_COUNT
        )
        val newCall = actInfoService.queryGroups(newReq)
        call = newCall
        val rsp = newCall.awaitBody()

        PLog.d(TAG, "load data rsp ${rsp?.toString()}")

        rsp?.let { _rsp ->
            PLog.d(TAG, "load data rsp feed count${_rsp.feedCount}")

            val list = _rsp.activityFeeds
            // A full page means more data may follow
            list?.let {
                // Example: 20 items moves page 1 to 2; 13 items, or a null list, ends paging.
                if (it.size == LOAD_COUNT) {
                    hasMore = true
                    page += 1
                } else {
                    hasMore = false
                }
            } ?: run {
                hasMore = false
            }
        }

        loading.set(false)
        call = null

        return rsp?.activityFeeds
    }

    fun reset() {
        call?.cancel()
        keyword = null
        page = 1
        hasMore = true
        loading.set(false)
    }
}
