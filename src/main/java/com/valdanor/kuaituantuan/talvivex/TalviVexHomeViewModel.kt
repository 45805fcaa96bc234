package com.valdanor.kuaituantuan.talvivex

import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.data.service.BannerInfoReq
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import java.util.Comparator

class TalviVexHomeViewModel {

    // Orders moments by publish time, newest first
    class PublishTimeComparator<T> : Comparator<MomentInfo> {
        override fun compare(o1: MomentInfo, o2: MomentInfo): Int {
            // Arguments are swapped to sort newest first; compareValues ranks null lowest, so
            // moments with no publish time sort last.
            val compare = compareValues(
                o2.contentInfo?.publishTime,
                o1.contentInfo?.publishTime
            )

            return compare
        }

    }

    private suspend fun queryBannerInfo(platform: Int, pageSn: String, version: String) {
        val bannerInfoReq =
            BannerInfoReq(platform, pageSn, version)
        val requestResult =
            feedsService.queryBanner(bannerInfoReq).awaitBody() ?: return

        bannerInfo.value = requestResult

    }

    private suspend fun setMomentSale(bSale: Boolean, pduId: String) {

        val setMomentReq =
            SetMomentReq(pduId)
        if (bSale) {
            feedsService.putOnSale(setMomentReq).awaitBody()
        } else {
            feedsService.takeOffSale(setMomentReq).awaitBody()
        }
        // Only taking a moment off sale drops it locally and rebuilds the list, after the server
        // call returns; putting on sale leaves the map untouched.
        if (!bSale) {
            momentMap.remove(pduId)
            updateMomentListFor()
        }
    }

    private suspend fun setMomentTop(bTop: Boolean, contentId: String) {

        val setMomentReq =
            SetMomentReq(contentId)

        if (bTop) {
            feedsService.putTop(setMomentReq).awaitBody()
        } else {
            feedsService.cancelTop(setMomentReq).awaitBody()
        }

        // The moment is refreshed after either top or cancel-top.
        updateMoment(contentId)

    }

}
