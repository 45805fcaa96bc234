package com.valdanor.kuaituantuan.common.utils;

import event.tracking.EventTracker;

/**
 * One-line element events of a page, keyed by the page's sn and visit id.
 */
public final class EventTrackUtil {

    private EventTrackUtil() {
    }

    public static void trackClick(String pageSn, String pageId, int elementSn) {
        EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageId)
                .pageElementSn(elementSn)
                .opClick()
                .track();
    }

    public static void trackImpression(String pageSn, String pageId, int elementSn) {
        EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageId)
                .pageElementSn(elementSn)
                .opImpression()
                .track();
    }
}
