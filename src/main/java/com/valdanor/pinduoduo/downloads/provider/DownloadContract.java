package com.valdanor.pinduoduo.downloads.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The downloads table: rows of the system download provider (the one android.app.DownloadManager
 * writes), with its columns and status codes.
 */
public final class DownloadContract {
    private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private DownloadContract() {
    }

    public static Uri getContentUri(Context context) {
        return CONTENT_URI;
    }

    /**
     * Success (2xx) and error (4xx, 5xx) statuses end a download; 1xx are still pending or running.
     */
    public static boolean isStatusCompleted(int status) {
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }
}
