/*
 * Sends IrisLog output to the app Logger, with error, debug, info and warning each mapped to the
 * matching Logger call. IrisDownloadManager's constructor installs it.
 */
package com.valdanor.basiccomponent.iris;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

import log.IrisLog;

public class IrisLogCallback implements IrisLog.Callback{
    @Override
    public void error(@NonNull String tag, @NonNull String msg, @NonNull Exception e) {
        Logger.e(tag, msg, e);
    }

    @Override
    public void d(@NonNull String tag, @NonNull String msg) {
        Logger.d(tag, msg);
    }

    @Override
    public void i(@NonNull String tag, @NonNull String msg) {
        Logger.i(tag, msg);
    }

    @Override
    public void w(@NonNull String tag, @NonNull String msg) {
        Logger.w(tag, msg);
    }
}
