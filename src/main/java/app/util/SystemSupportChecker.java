package app.util;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

/**
 * Whether this device can run the Meco web kernel. The kernel is a downloaded component that
 * this build does not carry, so no device supports it and web views use the system WebView.
 */
public final class SystemSupportChecker {

    @Nullable
    private static volatile Context appContext;

    private SystemSupportChecker() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isSupported(@Nullable Context context) {
        return false;
    }

    /**
     * Web views in several processes need a data directory per process (API 28 on).
     */
    public static boolean isMultiProcessSupported(@Nullable Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
