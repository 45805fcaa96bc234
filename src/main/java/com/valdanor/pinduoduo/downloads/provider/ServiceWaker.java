package com.valdanor.pinduoduo.downloads.provider;

import android.content.Context;
import android.content.Intent;

import com.valdanor.core.log.Logger;

final class ServiceWaker {
    private ServiceWaker() {
    }

    /**
     * Starts DownloadService; a start refused in the background is logged.
     */
    static void wake(Context context, String info) {
        Logger.i("DownloadManager", "wake download service: " + info);
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (IllegalStateException | SecurityException e) {
            Logger.e("DownloadManager", e);
        }
    }
}
