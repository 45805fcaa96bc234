package com.valdanor.pinduoduo.downloads.provider;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.valdanor.core.log.Logger;

/**
 * Watches the app's downloads for DownloadService: while one is pending, running or paused it
 * looks again later; when none is left it runs the callback (the service stops itself).
 */
class TaskManager {
    private static final long CHECK_INTERVAL_MS = 5000L;
    private static volatile TaskManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = this::check;
    private Runnable callback;

    private TaskManager(Context context) {
        this.context = context;
    }

    static TaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    void setCallback(Runnable callback) {
        this.callback = callback;
    }

    void cancelCallback(Runnable callback) {
        handler.removeCallbacks(check);
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    void start() {
        handler.removeCallbacks(check);
        handler.post(check);
    }

    private void check() {
        if (hasActiveTasks()) {
            handler.postDelayed(check, CHECK_INTERVAL_MS);
            return;
        }
        Runnable current = callback;
        if (current != null) {
            current.run();
        }
    }

    private boolean hasActiveTasks() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return false;
        }
        DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
        try (Cursor cursor = manager.query(query)) {
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            Logger.e("DownloadManager", e);
            return false;
        }
    }
}
