/*
 * Loads one page of activities of a given type, then fetches after-sales refund counts for those
 * activities before it publishes the page. Each of the three handled types has its own list, page
 * number, has-more flag and LiveData, picked by the same when; other types are ignored. A null
 * response or any exception posts null instead of the list.
 */
package com.valdanor.kuaituantuan.order.list

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.valdanor.kuaituantuan.data.service.KttActivityItem
import com.valdanor.kuaituantuan.data.service.KttActivityListReq
import com.valdanor.kuaituantuan.data.service.QueryActivityAfterSalesStatsReq
import com.valdanor.kuaituantuan.order.enums.KttActivityType
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse

/**
 * 查询活动列表
 */
internal suspend fun KttOrderViewModel.queryKttActivity(
    kttActivityType: KttActivityType,
    queryPage: Int,
    pageSize: Int,
) {
    try {
        val req = KttActivityListReq(
            queryType = kttActivityType.code,
            pageNo = queryPage,
            pageSize = pageSize
        )
        val resp = kttOrderListService.listActivity(req).awaitResponse()
        // Posting null lets observers tell a failed load from an empty page; the early return
        // leaves the list and paging state untouched.
        if (resp == null) {
            when (kttActivityType) {
                KttActivityType.ALL_THE_ACTIVITY -> allActivityLiveData.postValue(null)
                KttActivityType.SELF_PUBLISH_ACTIVITY -> selfPublishActivityLiveData.postValue(
                    null
                )
                KttActivityType.HELP_SALES_ACTIVITY -> ixviLinActivityLiveData.postValue(null)
                else -> {
                }
            }
            return
        }
        // The body is turned into JSON and back to get a typed List<KttActivityItem>; HTML
        // escaping is switched off for that step.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val list = gson.fromJson<List<KttActivityItem>>(
            gson.toJson(resp.body()),
            object : TypeToken<List<KttActivityItem>>() {}.type
        )
        // Page 1 means a fresh load, so the old items are dropped; later pages append.
        if (queryPage == 1) {
            when (kttActivityType) {
                KttActivityType.ALL_THE_ACTIVITY -> allActivityList.clear()
                KttActivityType.SELF_PUBLISH_ACTIVITY -> selfPublishActivityList.clear()
                KttActivityType.HELP_SALES_ACTIVITY -> ixviLinActivityList.clear()
                else -> {
                }
            }
        }
        // Activities without an activityNo are left out of the after-sales lookup.
        val activityNos = ArrayList<String>()
        list.forEach {
            it.activityNo?.let { activityNos.add(it) }
        }
        // 加载售后信息
        val afterSalesResp = kttOrderListService
            .batchActivityAfterSales(
                QueryActivityAfterSalesStatsReq(activityNos)
            )
            .awaitBody()
        afterSalesResp?.items?.forEach {
            Log.d(
                "KttOrderViewModel",
                "set after sales info ${it.activity_no}, order num ${it.refund_order_number}"
            )
            // Only positive refund counts are stored, and a null count counts as 0; this method
            // only adds entries to activityIdMap and never removes them.
            if ((it.refund_order_number ?: 0L) > 0L) {
                activityIdMap[it.activity_no] = it.refund_order_number
            }
        }
        when (kttActivityType) {
            KttActivityType.ALL_THE_ACTIVITY -> {
                allActivityList.addAll(list)
                allActivityPage = queryPage
                // A full page means more may follow. With pageSize 20, a page of 20 sets
                // hasMoreAll to true and a page of 12 sets it to false.
                hasMoreAll = list.isNotEmpty() && list.size >= pageSize
                allActivityLiveData.postValue(allActivityList)
            }
            KttActivityType.SELF_PUBLISH_ACTIVITY -> {
                selfPublishActivityList.addAll(list)
                selfPublishPage = queryPage
                hasMoreSelfPublish = list.isNotEmpty() && list.size >= pageSize
                selfPublishActivityLiveData.postValue(selfPublishActivityList)
            }
            KttActivityType.HELP_SALES_ACTIVITY -> {
                ixviLinActivityList.addAll(list)
                helpSalesPage = queryPage
                hasMoreIxviLin = list.isNotEmpty() && list.size >= pageSize
                ixviLinActivityLiveData.postValue(ixviLinActivityList)
            }
            else -> {
            }
        }
    } catch (e: Exception) {
        // An after-sales failure also lands here, so the fetched page is never added to the list.
        when (kttActivityType) {
            KttActivityType.ALL_THE_ACTIVITY -> allActivityLiveData.postValue(null)
            KttActivityType.SELF_PUBLISH_ACTIVITY -> selfPublishActivityLiveData.postValue(null)
            KttActivityType.HELP_SALES_ACTIVITY -> ixviLinActivityLiveData.postValue(null)
            else -> {
            }
        }
    }
}
