/*
 * Sends element-click events to event tracking under a fixed page serial number. Each instance
 * creates one page id when it is built, from the page serial, the current time in milliseconds and
 * a 10-digit random numeric string. Every reportElementClick call sends page_sn, that page_id and
 * the element serial as a click event.
 */
package com.valdanor.im.chat.utils;

import android.text.TextUtils;

import com.valdanor.im.logger.Log;

import org.apache.commons.lang3.RandomStringUtils;

import event.tracking.EventTracker;

public class CustomerReportHelper {

    private static final String TAG = "CustomerReportHelper";
    private final String pageSn = "119091";
    private String pageID = "";

    /**
     * Clicks reported through the same instance share one page id, while a new instance starts a
     * new one.
     */
    public CustomerReportHelper() {
        pageID = createPageID();
    }

    private String createPageID() {
        // pageSN_时间戳_随机字符串
        String pageID = pageSn + "_" + System.currentTimeMillis() + "_" + RandomStringUtils.randomNumeric(10);
        Log.i(TAG, "pageID : " + pageID);

        return pageID;
    }

    public void reportElementClick(int pageELSN) {
        Log.i(TAG, "reportElementClick, pageELSN:%s", pageELSN);
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .pageElementSn(pageELSN)
                    .opClick().track();
        }
    }

}
