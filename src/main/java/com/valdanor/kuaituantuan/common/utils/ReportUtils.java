/*
 * Builds page ids and sends tracking events. The page methods send page_sn, page_id and an element
 * id, and do nothing when pageSn is null or empty. The WithMoments variants add moments_id only
 * when it is non-empty.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;

import java.util.HashMap;
import java.util.Map;

import app.report4.CustomReport;
import app.tracker.TrackerHolder;
import event.tracking.EventTracker;

/**
 * 打点工具类
 */
public class ReportUtils {
    /**
     * Joins pageSn, the current epoch milliseconds and 10 random digits with underscores, so
     * pageSn "home" gives home_<millis>_<10 digits>. The result is logged before it is returned.
     */
    public static String buildPageId(String pageSn) {
        String pageId = pageSn + "_" + System.currentTimeMillis() + "_" + org.apache.commons.lang3.RandomStringUtils.randomNumeric(10);
        PLog.i("ReportUtils","pageId : " + pageId );
        return pageId;
    }

    /**
     * Wraps key and value as the only extra on a report tagged with reportId, and hands the report
     * to the shared tracker from TrackerHolder.
     */
    public static void reportEvent(Long reportId,String key,String value){
        CustomReport.Builder customReportBuilder = new CustomReport.Builder();
        Map<String, String> extras = new HashMap<String, String>();
        extras.put(key, value);
        CustomReport customReport = customReportBuilder
                .withReportId(reportId)
                .withExtras(extras)
                .build();

        TrackerHolder.getEventTracker().reportCommon(customReport);
    }

    /**
     * Sends the event as a click through opClick, while reportPageClick sends it as an impression.
     */
    public static void reportPageView(String pageSn,String pageId,int pageElementSn){
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageId)
                    .pageElementSn(pageElementSn)
                    .opClick()
                    .track();
        }
    }

    public static void reportPageViewWithMoments(String pageSn,String pageId,int pageElementSn,String momentsId){
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.EventBuilder eventBuilder = EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageId);
            if (!TextUtils.isEmpty(momentsId)) {
                eventBuilder.putParam("moments_id", momentsId);
            }
            eventBuilder.pageElementSn(pageElementSn)
                    .opClick()
                    .track();
        }
    }

    /**
     * Sends the event as an impression through opImpression, not as a click.
     */
    public static void reportPageClick(String pageSn,String pageId,int pageElementSn){
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageId)
                    .pageElementSn(pageElementSn)
                    .opImpression()
                    .track();
        }
    }

    public static void reportPageClickWithMoments(String pageSn,String pageId,int pageElementSn,String momentsId){
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.EventBuilder eventBuilder = EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageId);
            if (!TextUtils.isEmpty(momentsId)) {
                eventBuilder.putParam("moments_id", momentsId);
            }
            eventBuilder.pageElementSn(pageElementSn)
                    .opImpression()
                    .track();
        }
    }
}
