/*
 * Sends tracking events for the group-buy page through EventTracker's builder. Each event carries
 * the same fixed page_sn plus the caller's page id, activity number, request id and element sn.
 * reportClick sends a click event and reportImpression sends an impression event.
 */
package com.xm.kuaituantuan.groupbuy

import event.tracking.EventTracker

object GroupBuyTracker {

    fun reportClick(pageId: String, sn: Int, activityNo: String?, requestId: String?) {
        val builder = EventTracker.newEventBuilder()
            .putParam("page_sn", "82627")
            .putParam("page_id", pageId)
        builder.putParam("activity_no", activityNo)
        builder.putParam("request_id", requestId)
        builder.pageElementSn(sn)
            .opClick()
            .track()
    }

    fun reportClickWithActivity(pageId: String, sn: Int, activityNo: String?) {
        // Forwards to reportImpression, turning a null activityNo into an empty string and sending
        // an empty request id.
        reportImpression(pageId, sn, activityNo ?: "", "")
    }

    fun reportImpression(pageId: String, sn: Int, activityNo: String?, requestId: String?) {
        val builder = EventTracker.newEventBuilder()
            .putParam("page_sn", "82627")
            .putParam("page_id", pageId)
        builder.putParam("activity_no", activityNo)
        builder.putParam("request_id", requestId)
        builder.pageElementSn(sn)
            .opImpression()
            .track()
    }
}
