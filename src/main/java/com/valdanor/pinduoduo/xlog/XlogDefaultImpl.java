/*
 * Supplies the static defaults that UploadContext.DEFAULT delegates to: the process name "main"
 * maps to an empty string, the file-name prefix is empty, every scene is allowed, and flushing
 * goes to PLog's appender.
 */
package com.valdanor.pinduoduo.xlog;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;

/**
 * @Description: xlog default implements
 */
public final class XlogDefaultImpl {

    @NonNull
    public static String normalizeProcessName(UploadContext defaultImpl, @NonNull String processName) {
        if (TextUtils.equals("main", processName)) {
            return "";
        }
        return processName;
    }

    @Nullable
    public static String getDefaultUid(UploadContext impl) {
        return "";
    }

    @NonNull
    public static String getDefaultPrefix(UploadContext impl) {
        return "";
    }

    public static boolean isSceneAllowed(UploadContext impl, @NonNull XlogUpload.Scenes scenes) {
        return true;
    }

    public static void flushAppender(UploadContext impl) {
        // The flag passed is the inverse of XlogHelper.shouldFlushAsync().
        PLog.appenderFlush(!XlogHelper.shouldFlushAsync());
    }

}
