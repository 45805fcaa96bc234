/*
 * Sends tracker events under one fixed event id, tagged with the given type, a biz tag of vita and
 * the current process name; reportWithStack adds the caller's stack trace as an extra before
 * taking the same path.
 */
package com.valdanor.pinduoduo.arch.vita.dummy;

import android.app.PddActivityThread;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report4.CustomReport;

import app.tracker.TrackerHolder;

import java.util.HashMap;
import java.util.Map;

public class VitaEventReporter {

    private static final long eventId = 91319;

    public static void reportWithStack(@NonNull String type) {
        Map<String, String> extras = new HashMap<>();
        // A new Throwable is created only to capture the current call stack; it is never thrown.
        extras.put("stack", Log.getStackTraceString(new Throwable()));
        report(type, extras);
    }

    public static void report(@NonNull String type, @Nullable Map<String, String> extras) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", type);
        tags.put("biz", "vita");
        tags.put("process", PddActivityThread.currentProcessName());
        CustomReport customReport = new CustomReport.Builder()
                .withReportId(eventId)
                .withTags(tags)
                .withExtras(extras)
                .build();
        TrackerHolder.getEventTracker().reportCommon(customReport);
    }


}
