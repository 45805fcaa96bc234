package com.valdanor.pinduoduo.xlog;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Daily quota of log bytes uploaded by requests that respect the limit.
 */
public final class UploadQuota {
    private static final long DAILY_LIMIT = 50L * 1024 * 1024;
    private static final String KEY_DAY = "day";
    private static final String KEY_SIZE = "size";
    private static final UploadQuota INSTANCE = new UploadQuota();

    private final MMKV kv = MMKV.withId("xlog_upload_quota");

    private UploadQuota() {
    }

    @NonNull
    public static UploadQuota getInstance() {
        return INSTANCE;
    }

    /**
     * False once today's uploads reached the limit; the used and allowed bytes go into tags.
     */
    public synchronized boolean isUploadAllowed(@NonNull Map<String, String> tags) {
        long used = usedToday();
        tags.put("uploadedToday", String.valueOf(used));
        tags.put("dailyLimit", String.valueOf(DAILY_LIMIT));
        return used < DAILY_LIMIT;
    }

    public synchronized void recordUploadSize(long size) {
        long used = usedToday();
        kv.encodeString(KEY_DAY, today());
        kv.encodeLong(KEY_SIZE, used + Math.max(0, size));
    }

    private long usedToday() {
        if (!today().equals(kv.getString(KEY_DAY, ""))) {
            return 0;
        }
        return kv.getLong(KEY_SIZE, 0);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
