/*
 * Pages through the logged-in user's red packet list twenty items at a time over Retrofit.
 * loadData builds a request for the current page, awaits the call, and advances the page only when
 * a full page comes back. The loading flag and hasMore turn away calls while one is running or
 * after the last page. reset cancels any in-flight call and starts again at page one.
 */
package com.valdanor.ktt.ktt

import android.text.TextUtils
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorCode
import com.tencent.mars.xlog.PLog
import retrofit2.Call
import java.util.concurrent.atomic.AtomicBoolean

class KttRedPacketController {
    /**
     * The Retrofit service is created on first access and then reused.
     */
    private val actInfoServiceLazy = lazy {
        RetrofitManager.getInstance().createService(KttApi::class.java)
    }

    val actInfoService: KttApi
        get() = actInfoServiceLazy.value
    private var cursor: String? = null

    private val loading = AtomicBoolean(false)

    private var page = 1

    private var hasMore = true

    private var currentCall: Call<RedPacketListResponse>? = null

    /**
     * Overlapping calls are turned away by loading.
     */
    suspend fun loadData(): RedPacketListResponse? {
        // No login yields null, which callers can tell apart from the empty response returned when
        // there is nothing more to load or a load is running.
        if (TextUtils.isEmpty(LoginSession.getKttUserNo()))return null
        if (!hasMore) {
            PLog.d("KTT_ACTIVITY_INFO", "load data has no more")
            return RedPacketListResponse()
        }
        if (loading.get()) {
            PLog.d("KTT_ACTIVITY_INFO", "load data is loading ")
            return RedPacketListResponse()
        }
        loading.set(true)
        val request = RedPacketQueryRequest(
            status = 0,
            pageNumber = page,
            pageSize = 20
        )

        val call = actInfoService.queryRedPacketList(request)
        currentCall = call
        val resp = call.awaitResponse()
        PLog.d("KTT_ACTIVITY_INFO", "load data resp $resp")
        // Example: twenty items move the page from 1 to 2 and keep hasMore; seven items set
        // hasMore false, so later calls return an empty response. A null body or list leaves the
        // paging state untouched.
        val result = if (resp?.isSuccessful == true) {
            resp.body().apply {
                val list = this?.redPacketList
                if (this != null && list != null) {
                    // A full page means more items may follow
                    if (list.size == 20) {
                        hasMore = true
                        page++
                    } else {
                        hasMore = false
                    }
                }
            }
        } else {
            // A failed or missing response becomes an empty response carrying the parsed error
            // code, or -1 when there is no response.
            RedPacketListResponse().apply {
                this.errorCode = resp?.getErrorCode() ?: -1L
            }
        }
        // Cleared after both the success and failure branches, so the next call is not blocked.
        loading.set(false)
        currentCall = null
        return result
    }

    fun reset() {
        // Cancels any in-flight call and clears loading, so a following loadData starts at page
        // one at once.
        currentCall?.cancel()
        cursor = null
        page = 1
        hasMore = true
        loading.set(false)
    }
}
