/*
 * Formats the current time, in the default time zone and locale, as a yyyy/MM/dd HH:mm string on a
 * 24-hour clock, logs it and returns it.
 */
package com.valdanor.pinduoduo.tiny.share.utils;

import com.tencent.mars.xlog.PLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

    private static final String TAG = "Share.DateUtils";

    public static String formatNow() {
        // A new formatter is made on every call, since SimpleDateFormat instances are not
        // thread-safe.
        DateFormat df  = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date curDate   = new Date();
        PLog.i(TAG,df.format(curDate));
        return df.format(curDate);
    }
}
