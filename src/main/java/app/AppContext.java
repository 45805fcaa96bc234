/*
 * Keeps process-wide Application and Context references in static fields; each getter returns its
 * field when set, otherwise the application from PddActivityThread, so even getContext falls back
 * to an application-scoped context.
 */
package app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PddActivityThread;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 上下文工具类
 *
 */
@SuppressLint("StaticFieldLeak")
public class AppContext {

    public static Application application;

    public static Context context;

    @NonNull
    public static Application getApplication() {
        return application == null ? PddActivityThread.getApplication() : application;
    }

    @NonNull
    public static Context getContext() {
        return context == null ? PddActivityThread.getApplication() : context;
    }
}
