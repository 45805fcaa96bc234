/*
 * Pages site addresses into the shared siteInfoList and publishes the whole list on
 * siteInfoLiveData. siteInfoLoaded and flagLiveData record whether another page may follow.
 */
package com.valdanor.kuaituantuan.order.list

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.SiteInfoReq
import app.net.retrofit.awaitResponse

suspend fun KttOrderViewModel.querySiteInfoBody(
    keyword: String?,
    collectionActivityNo: String?,
    ixviLinActivityNo: String?,
    queryAllIxviLinSite: Boolean?,
    queryPage: Int,
    pageSize: Int = 10
) {
    try {
        val queryMap = SiteInfoReq(
            keyword,
            collectionActivityNo,
            ixviLinActivityNo,
            queryAllIxviLinSite,
            queryPage,
            pageSize
        )
        val response = kttOrderListService.getSitePage(queryMap).awaitResponse();
        if (response != null && response.isSuccessful) {
            val siteBodyInfo = response.body()?.addressInfoVos ?: emptyList()
            // Page 1 starts a fresh list and any other page appends, so pages must be requested in
            // order to avoid duplicates.
            if (queryPage == 1) {
                siteInfoList.clear()
            }
            siteInfoList.addAll(siteBodyInfo)
            siteQueryPage = queryPage
            // Only a full page of 10 entries counts as possibly having more.
            siteInfoLoaded = !(siteBodyInfo.isEmpty() || siteBodyInfo.size != 10)
            flagLiveData.value = siteInfoLoaded
            siteInfoLiveData.value = siteInfoList
        } else {
            // On failure siteInfoList and the flag keep their old values, but observers receive
            // null.
            siteInfoLiveData.value = null
        }
    } catch (ignore: Exception) {
        PLog.i("KttOrderViewModel", ignore.message ?: "")
        siteInfoLiveData.value = null
    }
}
